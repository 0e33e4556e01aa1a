// Stand-in for the platform's mail: the headers, subject and body of a rendered template, and the envelope it was sent with.
package com.dralelor.beehive.core.capi.mail;

import java.util.LinkedHashMap;
import java.util.Map;

public class Mail {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final String body;
    private String mailSubject;
    private String to;
    private String cc;
    private String bcc;
    private String from;

    public Mail(String mailSubject, Map<String, String> headers, String body) {
        this.mailSubject = mailSubject;
        this.headers.putAll(headers);
        this.body = body;
    }

    /** The subject: the template's until the mail is sent, then the one it was sent with. */
    public String getMailSubject() {
        return mailSubject;
    }

    public Object getHeaderValue(String name) {
        return headers.get(name);
    }

    public void removeHeader(String name) {
        headers.remove(name);
    }

    public String getBody() {
        return body;
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public String getFrom() {
        return from;
    }

    void setEnvelope(String subject, String to, String cc, String bcc, String from) {
        this.mailSubject = subject;
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.from = from;
    }
}
