package backend;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Part of the backend stand-in (see Backend).
 * The backend's app calls: the settings, the preload list, the latest version, static files.
 */
final class AppApi {

    static void register(Backend backend) {
        backend.route("/api/app/settings", request -> Backend.Answer.ok(backend.settings));
        backend.route("/api/preload/list", request -> Backend.Answer.ok(JsonParser.parseString(backend.read("preload.json"))));
        backend.route("/api/app/version", request -> Backend.Answer.ok(backend.version));
        backend.route("/static/", request -> {
            Path file = backend.dataDir.resolve("static").resolve(Path.of(request.path).getFileName().toString());
            return Files.exists(file) ? new Backend.Answer(200, file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", Files.readAllBytes(file)) : Backend.Answer.notFound();
        });
    }
}
