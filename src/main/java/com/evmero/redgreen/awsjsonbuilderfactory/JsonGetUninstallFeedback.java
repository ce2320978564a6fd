/*
 * Declares a public class with no fields or methods.
 */
package com.evmero.redgreen.awsjsonbuilderfactory;

public class JsonGetUninstallFeedback {

}
