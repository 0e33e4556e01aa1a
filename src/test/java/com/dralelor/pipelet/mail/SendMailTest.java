/*
 * Tests the SendMail pipelet with text templates stored as
 * target/mail/templates/<locale>/confirm.txt and checks the mails it queues on the MailProvider
 * bean. A template has header lines, then a blank line, then the body. setUp sets the SMTP server
 * system property, which tearDown clears. It also adds de_DE to the site locales and sets de_DE as
 * the request's URL language, so without a LocaleID the German template is chosen. The tests cover
 * template selection by locale, template headers that override the inputs, locale restoration and
 * the cases that queue nothing.
 */
package com.dralelor.pipelet.mail;

import static fixture.Fixture.bean;
import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dralelor.beehive.core.capi.localization.LocaleInformation;
import com.dralelor.beehive.core.capi.mail.Mail;
import com.dralelor.beehive.core.capi.mail.MailProvider;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.component.foundation.customer.Customer;

import dw.util.Map;
import fixture.Fixture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SendMailTest {

    private Request request;
    private List<Mail> queue;

    /**
     * Writes one confirm template for the given locale folder, creating the folder when needed.
     */
    private static void template(String locale, String text) throws Exception {
        Path file = Path.of("target/mail/templates", locale, "confirm.txt");
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Before
    public void setUp() throws Exception {
        // SendMail queues nothing without this property, as the last test shows after clearing it.
        System.setProperty("dralelor.SMTPServer", "localhost");
        // The German template sets its own Subject header and renders ${locale} to the locale in
        // use.
        template("de", "Subject: Ihre Bestellung\n\nDanke ${locale}");
        // The default template carries DW_TO and DW_FROM headers that override the recipient and
        // sender inputs.
        template("default", "DW_TO: to@shop\nDW_FROM: from@shop\n\nThanks\nShop");
        request = Fixture.request(new Customer(false));
        // de_DE has to be a site locale for the request language de_DE to take effect.
        Fixture.site().getLocales().add(new LocaleInformation("de_DE"));
        request.setURLLanguageID("de_DE");
        queue = bean(MailProvider.class).getQueue();
        // The queue belongs to a shared bean, so it is cleared to make queue.get(0) this test's
        // mail.
        queue.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("dralelor.SMTPServer");
    }

    @Test
    public void queuesTheTemplateInTheRequestLanguageAndRestoresTheLocale() throws Exception {
        LocaleInformation dataLocale = new LocaleInformation("en_US");
        // No LocaleID is given, so the request language de_DE picks the "de" template.
        Map result = run("SendMail", null, values("MailFrom", "a@b", "MailTo", "c@d", "MailCC", "e@f",
                "MailTemplate", "confirm", "MailSubject", "Hello", "CurrentDataLocale", dataLocale));

        assertEquals(1, result.get("result"));
        Mail mail = queue.get(0);
        // The template's Subject header wins over the MailSubject input "Hello", and ${locale}
        // renders as de_DE.
        assertEquals("Ihre Bestellung", mail.getMailSubject());
        assertEquals("Danke de_DE", mail.getBody());
        assertEquals("c@d", mail.getTo());
        assertEquals("e@f", mail.getCc());
        // The request locale is reset after the run, and CurrentDataLocale is passed through as
        // the same instance.
        assertNull(request.getLocale());
        assertSame(dataLocale, result.get("CurrentDataLocale"));
    }

    @Test
    public void templateHeadersWinAndUnknownLocaleFallsBackToDefault() throws Exception {
        // No template folder exists for fr_FR, so the default template is used.
        run("SendMail", null, values("MailFrom", "a@b", "MailTo", "c@d", "MailTemplate", "confirm",
                "MailSubject", "Hello", "LocaleID", "fr_FR"));

        Mail mail = queue.get(0);
        // DW_TO and DW_FROM replace MailTo and MailFrom, and they are removed from the mail
        // headers.
        assertEquals("to@shop", mail.getTo());
        assertEquals("from@shop", mail.getFrom());
        // The default template has no Subject header, so MailSubject is used.
        assertEquals("Hello", mail.getMailSubject());
        assertEquals("Thanks\nShop", mail.getBody());
        assertNull(mail.getHeaderValue("DW_TO"));
    }

    @Test
    public void queuesNothingWithoutServerTemplateOrRecipient() throws Exception {
        // An unknown template still returns 1 but queues nothing.
        assertEquals(1, run("SendMail", null, values("MailFrom", "a@b", "MailTemplate", "unknown")).get("result"));
        // Neither MailTo nor the "de" template supplies a recipient, so nothing is queued.
        run("SendMail", null, values("MailFrom", "a@b", "MailTemplate", "confirm", "LocaleID", "de"));
        // With the SMTP property cleared, even a complete call queues nothing.
        System.clearProperty("dralelor.SMTPServer");
        assertEquals(1, run("SendMail", null, values("MailFrom", "a@b", "MailTo", "c@d", "MailTemplate", "confirm"))
                .get("result"));
        // None of the three runs above queued a mail.
        assertTrue(queue.isEmpty());

        // Leaving out MailFrom or MailTemplate makes the pipelet throw.
        assertThrows(PipeletExecutionException.class, () -> run("SendMail", null, values("MailTemplate", "confirm")));
        assertThrows(PipeletExecutionException.class, () -> run("SendMail", null, values("MailFrom", "a@b")));
    }
}
