/*
 * Starts one sh process, or su when root is asked for, and writes every command to it, then
 * "exit". It then reads the shell's output and error streams until both end and waits for the exit
 * code. The result is returned as a CommandResult. Any exception gives exit code -1, with the
 * exception's message as the error text.
 */
package com.telmetor.baseframework.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Runs shell commands in one sh (or su) process.
 */
public class ShellUtils {

    /**
     * Exit code plus all standard output and standard error text; the text is null when the shell
     * never ran.
     */
    public static class CommandResult {
        /** The shell's exit code, or -1 when it could not be run. */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * A null or empty list gives -1 without starting a process. Null entries in the list are
     * skipped.
     */
    public static CommandResult execCommand(List<String> commands, boolean isRoot) {
        if (commands == null || commands.isEmpty()) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            // Closing the stream after "exit" ends the shell's input, so the shell can finish and
            // the reads below reach their end.
            try (DataOutputStream os = new DataOutputStream(process.getOutputStream())) {
                for (String command : commands) {
                    if (command != null) {
                        os.write(command.getBytes());
                        os.writeBytes("\n");
                    }
                }
                os.writeBytes("exit\n");
                os.flush();
            }
            Process shell = process;
            // Standard error is read on its own thread while this thread reads standard output. If
            // either pipe filled unread, the shell would block.
            FutureTask<String> error = new FutureTask<>(() -> read(shell.getErrorStream()));
            new Thread(error).start();
            String success = read(process.getInputStream());
            int result = process.waitFor();
            // error.get() waits for the standard-error reader to finish.
            return new CommandResult(result, success, error.get());
        } catch (Exception e) {
            return new CommandResult(-1, null, e.getMessage());
        } finally {
            // The process is destroyed on every path, success or failure.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Lines are joined with no separator between them, so "a\nb" comes back as "ab".
     */
    private static String read(java.io.InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }
        return sb.toString();
    }
}
