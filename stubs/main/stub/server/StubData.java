/* Stand-in servers' data files: plain JSON under stubs/data (setting stub.data), read once each. */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class StubData {
    private StubData() {
    }

    public static Path file(String name) {
        return Paths.get(System.getProperty("stub.data", "stubs/data"), name);
    }

    public static JSONObject load(String name) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file missing: " + file(name), e);
        }
    }
}
