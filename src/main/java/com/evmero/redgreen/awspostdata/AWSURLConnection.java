package com.evmero.redgreen.awspostdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.evmero.redgreen.applog.RedGreenLog;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.constants.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWSURLConnection {
    protected URL mURL;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private JSONArray requestArray;
    private JSONObject requestBody;
    private String authToken;
    private String requestType;
    private int statusCode;

    String questionsUrl = "http://203.0.113.10:8080/app-api-v2/api/common/feedback/getquations";

    private HttpURLConnection connection;
    private Context context;
    Set<String> cachedValues = null;

    public AWSURLConnection() {

    }

    public AWSURLConnection(URL mURL, Context mContext) {
        this.context = mContext;
        this.mURL = mURL;
        prefs = context.getSharedPreferences(
                Constants.REDGREEN_PREFS, 0);

        cachedValues = prefs.getStringSet(Constants.AWS_SET,
                null);
        editor = prefs.edit();
        authToken = prefs.getString(Constants.AWS_TOKEN, null);
    }

    public boolean AwsPost(JSONArray jsonArray, String apiKey) {
        this.requestArray = jsonArray;
        this.requestType = apiKey;
        return getResponseStreamJsonArray();
    }

    public boolean AwsPost(JSONObject jsonObject, String apiKey) {
        this.requestBody = jsonObject;
        this.requestType = apiKey;
        if (this.requestType == Constants.AWS_TOKEN) {
            return getResponseStream();
        } else {
            return getResponseStream2();
        }
    }

    public boolean getResponseStream() {
        boolean flag = false;
        JSONObject jsonObjResp = null;
        try {

            HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("content-type", "application/json");

            OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());



            os.write(requestBody.toString());
            os.flush();
            os.close();
            StringBuilder sb = new StringBuilder();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(),
                                "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                jsonObjResp = new JSONObject(sb.toString());
                //token
                try {
                    String token = jsonObjResp.getString("token");
                    if (token != null) {
                        editor.putString(Constants.AWS_TOKEN, token);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    AWSExceptionDataBuild.exceptionDesc(Log
                            .getStackTraceString(e));
                    e.printStackTrace();
                }

            }
            statusCode = connection.getResponseCode();
            RedGreenLog.e("======statusCode=======", statusCode + "\n");
            RedGreenLog.e("======Url=======", connection.getURL() + "\n");
            RedGreenLog.e("======APIKey=======", requestType + "\n");
            RedGreenLog.e("======jsonObject=======", requestBody + "\n");
            RedGreenLog.e("======jsonObjResp=====", jsonObjResp + "\n");
            if (statusCode == 200) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (MalformedURLException e) {
            String strReport = Log.getStackTraceString(e);
            AWSExceptionDataBuild.exceptionDesc(strReport);
            return flag;
        } catch (JSONException e) {
            String strReport = Log.getStackTraceString(e);
            AWSExceptionDataBuild.exceptionDesc(strReport);
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
            return flag;
        } catch (IOException e) {
            String strReport = Log.getStackTraceString(e);
            AWSExceptionDataBuild.exceptionDesc(strReport);
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
            RedGreenLog.e("IOException ", e.getMessage().toString());
            return flag;
        }
        RedGreenLog.e("======return=======", flag + "\n");
        return flag;
    }

    public boolean getResponseStream2() {
        boolean flag = false;
        try {
            StringBuilder sb = null;
            HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("content-type", "application/json");
            // Only whether a token is present is logged, never its value
            RedGreenLog.e("======token=======", (authToken != null) + "\n");
            RedGreenLog.e("======IMEI_NO=======", Constants.IMEI_NO + "\n");
            connection.setRequestProperty("authToken", authToken);
            connection.setRequestProperty("imei", Constants.IMEI_NO);

            OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
            os.write(requestBody.toString());
            os.flush();
            os.close();


            int HttpResult = connection.getResponseCode();
            RedGreenLog.e("======HttpResult=======", HttpResult + "\n");
            sb = new StringBuilder();

            if (HttpResult == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(),
                                "utf-8"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();


            } else {
                System.out.println(connection.getResponseMessage());
            }

            statusCode = connection.getResponseCode();
            if (statusCode == 200) {
                flag = true;

                if (requestType.equalsIgnoreCase(Constants.AWS_HOMEDETAILS)) {
                    String prevVersionCode = prefs.getString(Constants.AWS_HOME_VERSION_FEEDBACK_DETAILS, null);
                    try {
                        JSONObject jobject = new JSONObject(sb.toString());
                        String versionCode = jobject.getString("versionCode");
                        RedGreenLog.e("===versionCode====", versionCode + "\n" + versionCode);

                        if (versionCode != null && !versionCode.isEmpty()) {
                            if (!versionCode.equalsIgnoreCase(prevVersionCode)) {
                                editor.putString(Constants.AWS_HOME_VERSION_FEEDBACK_DETAILS, versionCode);
                                editor.commit();
                                //Fetch questions
                                QuestionsFetchTask task = new QuestionsFetchTask();
                                task.execute();
                            }
                        }
                        flag = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            RedGreenLog.e("======jsonObject=======", requestBody + "\n");
            RedGreenLog.e("======statusCode=======", statusCode + "\n");
            RedGreenLog.e("======Url=======", connection.getURL() + "\n");
            RedGreenLog.e("======APIKey=======", requestType + "\n");
            RedGreenLog.e("======sb=======", sb + "\n");

        } catch (MalformedURLException e) {
            String strReport = Log.getStackTraceString(e);
            AWSExceptionDataBuild.exceptionDesc(strReport);
            RedGreenLog.e("MalformedURLException ", e.getMessage().toString());
            return flag;
        } catch (IOException e) {
            String strReport = Log.getStackTraceString(e);
            AWSExceptionDataBuild.exceptionDesc(strReport);
            RedGreenLog.e("IOException ", e.getMessage().toString());
            return flag;
        }
        RedGreenLog.e("======return=======", flag + "\n");
        return flag;
    }

    public boolean getResponseStreamJsonArray() {
        boolean flag = false;

        try {
            URL url;
            HttpURLConnection connection;
            if (mURL != null) {
                url = mURL;
                connection = (HttpURLConnection) url.openConnection();
            } else {
                url = null;
                connection = null;
            }

            if (connection != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json");
                connection.setRequestProperty("authToken", authToken);
                connection.setRequestProperty("imei", Constants.IMEI_NO);

                OutputStreamWriter os;

                if ((os = new OutputStreamWriter(connection.getOutputStream())) != null) {
                    os.write(requestArray.toString());
                    os.flush();
                    os.close();
                }
                StringBuilder sb = new StringBuilder();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), "utf-8"));

                    if (br != null) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        br.close();
                    }

                } else {
                    System.out.println(connection.getResponseMessage());
                }

                statusCode = connection.getResponseCode();
                if (statusCode == 200) {
                    flag = true;
                    if (requestType.equalsIgnoreCase(Constants.AWS_DEVICEUSERCONTACTDETAILS)) {
                        RedGreenLog.e("======statusCode=======" + requestArray, requestArray.length() + "\n");
                        editor.putLong(Constants.AWS_MODIFIED_USER_CONTACT_DETAILS,
                                System.currentTimeMillis());
                        editor.commit();
                    }

                }
                RedGreenLog.e("======statusCode=======", statusCode + "\n");
                RedGreenLog.e("======Url=======", connection.getURL() + "\n");
                RedGreenLog.e("======jsonArray=======", requestArray + "\n");


            } else {
                flag = false;
            }

        } catch (MalformedURLException e) {

            String strReport = Log.getStackTraceString(e);
            AWSExceptionDataBuild.exceptionDesc(strReport);
            RedGreenLog.e("MalformedURLException ", e.getMessage().toString());
        } catch (IOException e) {
            String strReport = Log.getStackTraceString(e);
            AWSExceptionDataBuild.exceptionDesc(strReport);
            RedGreenLog.e("IOException ", e.getMessage().toString());
        } catch (Exception e) {
            String strReport = Log.getStackTraceString(e);
            AWSExceptionDataBuild.exceptionDesc(strReport);
            RedGreenLog.e("Exception ", e.getMessage().toString());
        }
        return flag;
    }

    public void performGetCall(URL myurl) {

        RedGreenLog.e("======responseee=======", "msg--> \t" + Constants.IMEI_NO + "\n");

        try {
            connection = (HttpURLConnection) myurl.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type",
                    "application/json");
            connection.setRequestProperty("authToken", authToken);
            connection.setRequestProperty("imei", Constants.IMEI_NO);

            InputStream responseStream = null;


            try {
                responseStream = connection.getInputStream();
                InputStreamReader responseReader = new InputStreamReader(responseStream, "utf-8");
                StringBuffer feedbackBuffer = new StringBuffer();
                StringBuffer uninstallBuffer = new StringBuffer();

                int ch;
                while ((ch = responseReader.read()) != -1) {
                    if (myurl.toString().contains("/common/feedback/")) {
                        feedbackBuffer.append((char) ch);
                    } else {
                        uninstallBuffer.append((char) ch);
                    }
                }

                if (feedbackBuffer != null && !feedbackBuffer.toString().isEmpty()) {
                    editor.putString(Constants.FEEDBACK_QUESTIONS, feedbackBuffer.toString());
                }
                if (uninstallBuffer != null && !uninstallBuffer.toString().isEmpty()) {
                    editor.putString(Constants.UNINSTALL_FEEDBACK_QUESTIONS, uninstallBuffer.toString());
                }

                editor.commit();


            } catch (IOException ex) {
                throw ex;
            } finally {
                if (responseStream != null) {
                    responseStream.close();
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class QuestionsFetchTask extends AsyncTask<Void, Void, Void> {

        protected Void fetchFeedbackQuestions(Void... params) {

            AWSRGPost postFB = new AWSRGPost(context, Constants.FOR_FEEDBACK_QUESTIONS);
            postFB.getQuestions(Constants.FOR_FEEDBACK_QUESTIONS);
            return null;
        }

        protected void fetchUninstallQuestions(Void result) {
            super.onPostExecute(result);

            AWSRGPost postFB = new AWSRGPost(context, Constants.FOR_UNINSTALL_FEEDBACK_QUESTIONS);
            postFB.getQuestions(Constants.FOR_UNINSTALL_FEEDBACK_QUESTIONS);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return fetchFeedbackQuestions(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            fetchUninstallQuestions(result);
        }

    }
}
