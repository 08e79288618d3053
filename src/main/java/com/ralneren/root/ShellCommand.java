/*
 * Fixed argument arrays for the commands ShellExecutor can run, passed to exec without a shell.
 */
package com.ralneren.root;

public enum ShellCommand {

    check_su_binary(new String[]{"/system/xbin/which", "su"}),
    system_reboot(new String[]{"/system/bin/su", "-c", "reboot now"});

    String[] args;

    ShellCommand(String[] args) {
        this.args = args;
    }

}
