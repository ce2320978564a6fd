package com.evmero.redgreen.runningapps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists app processes (uid 10000 and above) by reading /proc. Since Android 7 an app sees only its
 * own processes there, so the list is usually empty.
 */
public class ProcessManager {

    public static class Process {
        /**
         * Process name from /proc/[pid]/cmdline, such as "com.example.app:remote".
         */
        public String name;

        Process(String name) {
            this.name = name;
        }

        /**
         * The process name without its ":suffix".
         */
        public String getPackageName() {
            return name.split(":")[0];
        }
    }

    public static List<Process> getRunningApps() {
        List<Process> processes = new ArrayList<Process>();
        File[] entries = new File("/proc").listFiles();
        if (entries == null) {
            return processes;
        }
        for (File entry : entries) {
            if (!entry.getName().matches("\\d+")) {
                continue;
            }
            try {
                String name = readProcessName(new File(entry, "cmdline")).trim();
                String uidLine = null;
                BufferedReader status = new BufferedReader(new FileReader(new File(entry, "status")));
                try {
                    for (String line = status.readLine(); line != null && uidLine == null; line = status.readLine()) {
                        if (line.startsWith("Uid:")) {
                            uidLine = line;
                        }
                    }
                } finally {
                    status.close();
                }
                if (!name.isEmpty() && uidLine != null
                        && Integer.parseInt(uidLine.split("\\s+")[1]) >= android.os.Process.FIRST_APPLICATION_UID) {
                    processes.add(new Process(name));
                }
            } catch (IOException e) {
                // the process ended or is not readable: left out
            }
        }
        return processes;
    }

    /**
     * cmdline holds the arguments separated by NUL characters; the first one is the process name.
     */
    private static String readProcessName(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line = reader.readLine();
            if (line == null) {
                return "";
            }
            int end = line.indexOf('\0');
            return end >= 0 ? line.substring(0, end) : line;
        } finally {
            reader.close();
        }
    }
}
