package backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the backend stand-in (see Backend).
 * The backend's feedback: submissions and each device's list.
 */
final class FeedbackServer {

    static void register(Backend backend) {
        List<Backend.Request> submissions = new CopyOnWriteArrayList<>();
        // Stores a submission: title, deviceToken, tag, content, contact, custom and its files.
        backend.route("/feedback/add", request -> {
            if (request.field("content").trim().isEmpty()) {
                return Backend.Answer.fail(1, "反馈内容不能为空");
            }
            submissions.add(request);
            return Backend.Answer.json(0, "感谢您的反馈，我们会尽快处理", null);
        });
        // A page listing the submissions of the device named by deviceToken, newest first.
        backend.route("/feedback/userList", request -> {
            StringBuilder html = new StringBuilder("<html><body><h3>我的反馈</h3>");
            String token = request.field("deviceToken");
            for (int i = submissions.size() - 1; i >= 0; i--) {
                Backend.Request item = submissions.get(i);
                if (token.isEmpty() || !token.equals(item.field("deviceToken"))) {
                    continue;
                }
                html.append("<div><p>[").append(escape(item.field("tag"))).append("] ").append(escape(item.field("content"))).append("</p>")
                        .append("<p>联系方式: ").append(escape(item.field("contact"))).append("</p><p>custom: ").append(escape(item.field("custom"))).append("</p>");
                for (Map.Entry<String, byte[]> file : item.files.entrySet()) {
                    html.append("<p>").append(escape(file.getKey())).append(": ").append(file.getValue().length).append(" bytes</p>");
                }
                html.append("</div>");
            }
            return Backend.Answer.html(html.append("</body></html>").toString());
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
