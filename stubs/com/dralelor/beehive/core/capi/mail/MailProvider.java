// Stand-in for the platform's mail provider: renders mail templates from files (-Ddralelor.mail.template.dir, default target/mail/templates) and queues the mails it is given to send.
package com.dralelor.beehive.core.capi.mail;

import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.template.TemplateIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MailProvider {

    private final List<Mail> queue = new ArrayList<Mail>();

    /**
     * Reads &lt;folder&gt;/&lt;locale&gt;/&lt;name&gt;.txt, else &lt;folder&gt;/&lt;language&gt;/&lt;name&gt;.txt (the
     * locale ID before "_"), else &lt;folder&gt;/default/&lt;name&gt;.txt: "Name: value" header lines up to
     * the first blank line ("Subject" is the subject), then the body, where ${locale} is rendered as the
     * current request's locale. Null when there is no such file.
     */
    public Mail processTemplate(TemplateIdentifier template) throws IOException {
        File folder = new File(System.getProperty("dralelor.mail.template.dir", "target/mail/templates"));
        String locale = template.getLanguage();
        String[] candidates = {locale, locale == null ? null : locale.split("_")[0], "default"};
        for (String candidate : candidates) {
            File file = new File(new File(folder, String.valueOf(candidate)), template.getName() + ".txt");
            if (candidate != null && file.isFile()) {
                return parse(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    /** Queues the mail with this envelope; false (nothing queued) without a recipient or a sender. */
    public synchronized boolean sendMail(Mail mail, String subject, String to, String cc, String bcc, String from) {
        if (to == null || to.isEmpty() || from == null || from.isEmpty()) {
            return false;
        }
        mail.setEnvelope(subject, to, cc, bcc, from);
        queue.add(mail);
        return true;
    }

    /** The queued mails, oldest first; the host takes them from here (and may clear the list). */
    public synchronized List<Mail> getQueue() {
        return queue;
    }

    private static Mail parse(List<String> lines) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        int i = 0;
        for (; i < lines.size() && !lines.get(i).trim().isEmpty(); i++) {
            int colon = lines.get(i).indexOf(':');
            if (colon > 0) {
                headers.put(lines.get(i).substring(0, colon).trim(), lines.get(i).substring(colon + 1).trim());
            }
        }
        String subject = headers.remove("Subject");
        String body = i < lines.size() ? String.join("\n", lines.subList(i + 1, lines.size())) : "";
        Request request = Request.getCurrent();
        body = body.replace("${locale}", String.valueOf(request == null ? null : request.getLocale()));
        return new Mail(subject, headers, body);
    }
}
