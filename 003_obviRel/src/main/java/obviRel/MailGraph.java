package obviRel;

import Schema.MetricInfo;

import db.schema.Alert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import elneVan.MakeHTML;

import renveRix.TierRCAMainJSON;

/**
 * Sends the root-cause mail: one HTML message over SMTP whose images travel inline, each under
 * the Content-ID that its <img src= cid:N> in the body names.
 */
public class MailGraph {

	private static Logger logger = LogManager.getLogger(MailGraph.class);

	/**
	 * Image name after the incident id, without ".jpg", to the content id the body uses for it
	 * (ImageHTMLAppend and the cid:1001 tags of TriggerMail). Whole-name matches, so the
	 * "<i>i<z>" forms never take the "<i>" ones.
	 */
	static final LinkedHashMap<String, String> CONTENT_IDS = new LinkedHashMap<String, String>();
	static {
		CONTENT_IDS.put("", "10012121");
		CONTENT_IDS.put("LC", "1001");
		CONTENT_IDS.put("GraphTier(\\d+)", "2019$1");
		CONTENT_IDS.put("Consolid(\\d+)", "10454$1");
		CONTENT_IDS.put("serverCons(\\d+)", "20$1");
		CONTENT_IDS.put("DummyLine(\\d+)", "50$1");
		CONTENT_IDS.put("ConsolidTierTxn(\\d+i\\d+)", "104$1");
		CONTENT_IDS.put("serverCons(\\d+i\\d+)", "304$1");
		CONTENT_IDS.put("DummyLine(\\d+i\\d+)", "90$1");
		CONTENT_IDS.put("ConsolidSer", "10454");
		CONTENT_IDS.put("serverCons", "10");
		CONTENT_IDS.put("DummyLine", "80");
		CONTENT_IDS.put("excpChart", "1760");
		CONTENT_IDS.put("hotspotChart", "1761");
	}

	HashMap<String, MetricInfo> metricMap;
	String version;

	public MailGraph(HashMap<String, MetricInfo> metricMap, String version) {
		this.metricMap = metricMap;
		this.version = version;
	}

	/**
	 * The file's non-blank lines as they stand. A file that can't be read gives the lines read so
	 * far, possibly none, and a printed trace.
	 */
	public static ArrayList<String> getDataFromFile(String path) {
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					lines.add(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Sends htmlBody to to and cc, or to alternateTo alone when the RCA graph of this level came
	 * out empty (TierRCAMainJSON.changeAddress for tiers, MakeHTML.changeAddressServer for
	 * servers). Every image of TriggerMail.fileLocationInfoImage that exists goes inline. Returns
	 * "success" once the SMTP server took the message, otherwise "failed".
	 */
	public String Mail(ArrayList<String> to, ArrayList<String> cc, String incidentId, String fromUser, String fromPasswd,
			StringBuilder htmlBody, String imgPath, ArrayList<Alert> alerts, String host, String port, List<String> impactedTxns,
			boolean serverLevel, int tierCount, ArrayList<String> alternateTo, String subject) {
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", port);
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			Session session = Session.getInstance(props, new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(fromUser, fromPasswd);
				}
			});

			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromUser));
			boolean alternate = serverLevel ? MakeHTML.changeAddressServer : TierRCAMainJSON.changeAddress;
			if (alternate) {
				logger.info("Mail {} goes to the alternate list {}", incidentId, alternateTo);
				message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(String.join(",", alternateTo)));
			} else {
				message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(String.join(",", to)));
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(String.join(",", cc)));
			}
			message.setSubject(subject + " " + incidentId);

			MimeMultipart related = new MimeMultipart("related");
			MimeBodyPart body = new MimeBodyPart();
			body.setContent(htmlBody.toString(), "text/html; charset=utf-8");
			related.addBodyPart(body);
			for (String image : TriggerMail.fileLocationInfoImage) {
				File file = new File(image);
				String contentId = contentId(file.getName(), incidentId);
				if (!file.exists() || contentId == null) {
					logger.warn("Image {} not attached: {}", image, file.exists() ? "no content id" : "not written");
					continue;
				}
				MimeBodyPart part = new MimeBodyPart();
				part.attachFile(file);
				part.setContentID("<" + contentId + ">");
				part.setDisposition(MimeBodyPart.INLINE);
				related.addBodyPart(part);
			}
			message.setContent(related);
			Transport.send(message);
			logger.info("Mail {} sent with {} images", incidentId, related.getCount() - 1);
			return "success";
		} catch (Exception e) {
			logger.error("Mail {} not sent: {}", incidentId, e.toString());
			e.printStackTrace();
			return "failed";
		}
	}

	/**
	 * The content id of an image file named incident id + kind + ".jpg", or null for a name the
	 * body has no tag for.
	 */
	static String contentId(String fileName, String incidentId) {
		if (!fileName.startsWith(incidentId) || !fileName.endsWith(".jpg")) {
			return null;
		}
		String kind = fileName.substring(incidentId.length(), fileName.length() - ".jpg".length());
		for (Map.Entry<String, String> entry : CONTENT_IDS.entrySet()) {
			if (kind.matches(entry.getKey())) {
				return kind.replaceAll(entry.getKey(), entry.getValue());
			}
		}
		return null;
	}
}
