/*
 * Stand-in for ClickUp's REST API v2, which cannot be reached here: an HTTP server on 127.0.0.1
 * that holds a workspace read from a JSON file (stubs/sample/clickup.json is one) and answers the
 * requests of the app's ClickUp fragments from it. Pictures named by a path in the file are served
 * from the file's folder.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request is answered from the workspace object read once at construction, and every item is
 * copied before it is changed, so later requests see the workspace as read.
 */
public class ClickUpStandIn {
    /**
     * Matches a collection, an optional id and an optional child collection: /api/v2/list/901/task
     * gives list, 901 and task, while /api/v2/team gives team alone.
     */
    private static final Pattern ROUTE = Pattern.compile("/api/v2/(team|space|folder|list|task)(?:/([^/]+)(?:/(space|folder|list|task))?)?");

    private final HttpServer server;
    private final JsonObject workspace;
    private final File folder;
    private final String token;

    /** Starts on a free port of 127.0.0.1; requests must carry the token as Authorization. */
    public ClickUpStandIn(File workspaceFile, String token) throws IOException {
        try (Reader reader = Files.newBufferedReader(workspaceFile.toPath())) {
            workspace = new Gson().fromJson(reader, JsonObject.class);
        }
        // Made absolute first, so a bare file name still has a parent folder to serve pictures
        // from.
        this.folder = workspaceFile.getAbsoluteFile().getParentFile();
        this.token = token;
        // Port 0 lets the system pick a free port, which root() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The API base, ending in '/', as GlobalVar.clickUpBASE_URL wants it. */
    public String baseUrl() {
        return root() + "api/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // A request with no query gives the text "null" here, so the contains checks below are
        // simply false.
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        // Picture requests are answered before the token check, so they need no Authorization
        // header.
        if (path.startsWith("/attachments/")) {
            File file = new File(folder, path.substring(1));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            send(exchange, file.isFile() ? 200 : 404, "image/png", body);
            return;
        }
        JsonObject answer = new JsonObject();
        int status = 200;
        Matcher route = ROUTE.matcher(path);
        if (!token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            answer.addProperty("err", "Token invalid");
        } else if (!route.matches() || route.group(2) == null && !"team".equals(route.group(1))) {
            status = 404;
            answer.addProperty("err", "Route not found");
        } else {
            // Archived items are included unless the query holds archived=false.
            boolean withArchived = !query.contains("archived=false");
            String id = route.group(2);
            String below = route.group(3);
            // The switch key joins the first and third groups, so /api/v2/space/7/folder gives
            // space/folder and /api/v2/task/7 gives task.
            switch (route.group(1) + (below == null ? "" : "/" + below)) {
                case "team":
                    // Teams ignore the archived query; passing false always leaves out archived
                    // teams.
                    answer.add("teams", select("teams", item -> true, false));
                    break;
                case "team/space":
                    answer.add("spaces", select("spaces", item -> id.equals(text(item, "team")), withArchived));
                    break;
                case "space/folder":
                    answer.add("folders", select("folders", item -> id.equals(text(item, "space")), withArchived));
                    break;
                case "folder/list":
                    answer.add("lists", select("lists", item -> id.equals(text(item, "folder")), withArchived));
                    break;
                case "list/task":
                    // Only top-level tasks; a task naming a parent appears only among its parent's
                    // subtasks.
                    answer.add("tasks", tasks(item -> id.equals(text(item, "list")) && text(item, "parent") == null, withArchived));
                    break;
                case "task":
                    // A single task is found even when archived.
                    JsonArray found = tasks(item -> id.equals(text(item, "id")), true);
                    if (found.size() == 0) {
                        status = 404;
                        answer.addProperty("err", "Task not found");
                    } else {
                        // The found task becomes the whole answer; it is already a copy, so adding
                        // subtasks leaves the workspace unchanged.
                        answer = found.get(0).getAsJsonObject();
                        if (query.contains("include_subtasks=true")) {
                            // Subtasks are matched by parent id, and archived ones are left out.
                            answer.add("subtasks", tasks(item -> id.equals(text(item, "parent")), false));
                        }
                    }
                    break;
                default:
                    status = 404;
                    answer.addProperty("err", "Route not found");
            }
        }
        // serializeNulls keeps fields that are null in the file present as null in the answer.
        send(exchange, status, "application/json", new GsonBuilder().serializeNulls().create().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray select(String kind, Predicate<JsonObject> wanted, boolean withArchived) {
        JsonArray result = new JsonArray();
        for (JsonElement element : workspace.getAsJsonArray(kind)) {
            JsonObject item = element.getAsJsonObject();
            // An item with no archived field counts as not archived.
            boolean archived = item.has("archived") && item.get("archived").getAsBoolean();
            if (wanted.test(item) && (withArchived || !archived)) {
                // The copy lets tasks() rewrite status and pictures without altering the workspace
                // that later requests read again.
                result.add(item.deepCopy());
            }
        }
        return result;
    }

    /** Tasks as ClickUp gives them: the status as an object, pictures as full URLs. */
    private JsonArray tasks(Predicate<JsonObject> wanted, boolean withArchived) {
        JsonArray result = select("tasks", wanted, withArchived);
        for (JsonElement element : result) {
            JsonObject task = element.getAsJsonObject();
            JsonObject status = new JsonObject();
            // The stored status string is wrapped in an object under the key status.
            status.add("status", task.remove("status"));
            task.add("status", status);
            for (JsonElement assignee : task.getAsJsonArray("assignees")) {
                String picture = text(assignee.getAsJsonObject(), "profilePicture");
                // A relative picture path gets the server root in front, so the attachments branch
                // of handle serves it from the workspace folder.
                if (picture != null && !picture.startsWith("http")) {
                    assignee.getAsJsonObject().addProperty("profilePicture", root() + picture);
                }
            }
        }
        return result;
    }

    private static String text(JsonObject item, String name) {
        JsonElement value = item.get(name);
        // Gives null both for a missing field and for JSON null, so callers test one case.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, which the empty 404 picture reply
        // needs.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
