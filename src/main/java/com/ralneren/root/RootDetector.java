/*
 * Reports whether the device looks rooted by combining three probes and stopping at the first hit:
 * a fixed Superuser.apk path, a which su lookup run as a child process, and a check for any of
 * four fixed paths existing as a regular file.
 */
package com.ralneren.root;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class RootDetector {

    public String suPaths[];
    /**
     * Evaluated once at class load; the concatenation turns the File into its path text.
     */
    public static final String externalDir = Environment.getExternalStorageDirectory() + "";

    public static String suPath = "/system/bin/su";
    public static String xbinSuPath = "/system/xbin/su";
    public static String superuserApkPath = "/system/app/SuperUser.apk";
    public static String noshufouSuPath = "/data/data/com.noshufou.android.su";

    public RootDetector() {
        super();
        suPaths = new String[] {
                suPath,
                xbinSuPath,
                superuserApkPath,
                noshufouSuPath
        };
    }

    public boolean isRooted() {
        // Short-circuit order means the process is spawned only when the single-file check fails,
        // and the path list is checked only when both fail.
        return checkSuperuserApk() || checkSuBinary() || anyFileExists(toFiles(suPaths));
    }

    protected boolean checkSuperuserApk() {
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        }
        catch (Exception e) {}
        return false;
    }

    /**
     * Try executing commands
     *
     * @return true if the lookup found su, otherwise false
     */
    protected boolean checkSuBinary() {
        ShellExecutor executor = new ShellExecutor();
        ArrayList<String> response = executor.exec(ShellCommand.check_su_binary);
        // Any output line counts as found; null from a failed launch or empty output counts as not
        // found.
        return response != null && !response.isEmpty();
    }

    private File[] toFiles(String[] paths) {
        File files[] = new File[paths.length];

        for(int i=0; i < paths.length; i++)
            files[i] = new File(paths[i]);

        return files;
    }

    private boolean anyFileExists(File... files) {
        for (File f : files) {
            // Directories don't count: a path that names a directory is skipped here.
            if ((f != null) && f.exists() && f.isFile()) {
                return true;
            }
        }
        return false;
    }

}
