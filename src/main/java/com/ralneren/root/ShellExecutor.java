/*
 * Runs a ShellCommand as a child process and returns its standard output as a list of lines.
 */
package com.ralneren.root;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ShellExecutor {
    private static String TAG = ShellExecutor.class.getName();

    public ArrayList<String> exec(ShellCommand command) {
        ArrayList<String> output = new ArrayList<>();
        Process suProcess;

        try {
            // Arguments go straight to exec with no shell; a launch failure, such as a missing
            // binary, returns null rather than an empty list, and callers must tell the two apart.
            suProcess = Runtime.getRuntime().exec(command.args);
        } catch (Exception e) {
            return null;
        }

        // Getting the process response
        BufferedWriter os = new BufferedWriter(new OutputStreamWriter(
                suProcess.getOutputStream()));

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                suProcess.getInputStream()));

        // Grab the results
        String line;
        try {
            // Reads until the process closes its output, so this blocks until the command ends; a
            // read error keeps the lines gathered so far.
            while ((line = reader.readLine()) != null) {
                Log.d(TAG, "--> Line received: " + line);
                output.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        suProcess.destroy();

        Log.d(TAG, "--> Full response was: " + output);
        return output;
    }
}
