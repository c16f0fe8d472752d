package support;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts stubs/server/server.py on the port the app's R.string.url names, with fresh state. */
public class ServerStandIn implements AutoCloseable {
    private final Process process;

    public ServerStandIn(String... flags) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/server/server.py", "--port", "8080"));
        command.addAll(Arrays.asList(flags));
        process = new ProcessBuilder(command).directory(new File(System.getProperty("user.dir")))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("Server stand-in listening")) {
            process.destroy();
            throw new IllegalStateException("server stand-in did not start (port 8080 taken?)");
        }
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor();
    }
}
