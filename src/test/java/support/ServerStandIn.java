package support;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
        // Reading the first stdout line blocks until the script prints its ready line. A null line
        // means the script exited before that.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("Server stand-in listening")) {
            process.destroy();
            throw new IllegalStateException("server stand-in did not start (port 8080 taken?)");
        }
    }

    /** Posts straight to the server, as another device of the app would. */
    public void post(String action, String data) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080/Tupperware/index.php").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("action=" + action + "&data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        // Opening the input stream sends the request and waits for the reply; closing it discards
        // the body.
        connection.getInputStream().close();
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor();
    }
}
