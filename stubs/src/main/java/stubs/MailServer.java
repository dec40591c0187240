/*
 * Stand-in for the SMTP server that the root-cause mail goes to: GreenMail's SMTP on 127.0.0.1 at
 * the port of sysConfig/hostMail.conf, where the sender of that file (fromUser, fromPassword) can
 * log in. Each message it takes is written to the output folder as <n>.eml and told on stdout
 * with its recipients and the content ids of its inline images.
 *
 *   java stubs.MailServer [hostMail.conf] [outDir]     (defaults: config/sysConfig/hostMail.conf work/mail)
 */
package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MailServer {

	public static void main(String[] args) throws Exception {
		Map<String, String> conf = keyValues(Path.of(args.length > 0 ? args[0] : "config/sysConfig/hostMail.conf"));
		Path outDir = Path.of(args.length > 1 ? args[1] : "work/mail");
		Files.createDirectories(outDir);
		GreenMail greenMail = new GreenMail(new ServerSetup(Integer.parseInt(conf.get("port").trim()), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.setUser(conf.get("fromUser").trim(), conf.get("fromUser").trim(), conf.get("fromPassword").trim());
		greenMail.start();
		System.out.println("mail-server stand-in on smtp://127.0.0.1:" + conf.get("port").trim() + ", messages go to " + outDir);
		// GreenMail keeps one copy a recipient, listed mailbox by mailbox, so a new message can come
		// before older ones: each pass looks at all of them and writes a message once, by its Message-ID.
		Set<String> written = new HashSet<String>();
		int seen = 0;
		while (true) {
			greenMail.waitForIncomingEmail(60000, seen + 1);
			MimeMessage[] messages = greenMail.getReceivedMessages();
			seen = messages.length;
			for (MimeMessage message : messages) {
				if (!written.add(message.getMessageID()))
					continue;
				Path file = outDir.resolve(written.size() + ".eml");
				try (OutputStream out = Files.newOutputStream(file)) {
					message.writeTo(out);
				}
				System.out.println(file + ": " + describe(message));
			}
		}
	}

	/** "subject | to [..] cc [..] | inline images [cid, ..]" of one message. */
	public static String describe(MimeMessage message) throws Exception {
		List<String> contentIds = new ArrayList<String>();
		if (message.getContent() instanceof MimeMultipart) {
			MimeMultipart multipart = (MimeMultipart) message.getContent();
			for (int i = 0; i < multipart.getCount(); i++)
				if (Part.INLINE.equalsIgnoreCase(multipart.getBodyPart(i).getDisposition()))
					contentIds.add(multipart.getBodyPart(i).getHeader("Content-ID")[0].replaceAll("[<>]", ""));
		}
		return message.getSubject() + " | to " + addresses(message.getRecipients(Message.RecipientType.TO)) + " cc "
				+ addresses(message.getRecipients(Message.RecipientType.CC)) + " | inline images " + contentIds;
	}

	static String addresses(javax.mail.Address[] addresses) {
		return addresses == null ? "[]" : Arrays.toString(Arrays.stream(addresses).map(a -> ((InternetAddress) a).getAddress()).toArray());
	}

	/** key=value lines, split at the first '='. */
	static Map<String, String> keyValues(Path file) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		for (String line : Files.readAllLines(file))
			if (line.contains("="))
				values.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1));
		return values;
	}
}
