/*
 * Converts text to and from GZIP bytes, and converts serializable objects to and from Base64 text
 * of gzipped Java serialization. compress encodes text with the given or default charset and gzips
 * it. The two decompress overloads turn bytes back into text and read non-GZIP bytes as plain
 * text, but they detect GZIP differently and return different results for empty input.
 * serializeObjectToString wraps an object stream in gzip and then Base64, and
 * deserializeObjectFromString unwraps those layers in reverse order.
 */
package Cav.ML.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

public class Compress {

	final static Base64 base64 = new Base64();

	public static byte[] compress(String str, String encoding) throws IOException {
		
		if(encoding == null)
			encoding = Constants.defaultencoding;
			
		// Null or empty text yields null rather than an empty GZIP stream, so callers must handle
		// a null array.
		if (str == null || str.length() == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes(encoding));
		gzip.flush();
		// Closing the gzip stream writes the GZIP trailer into out, so toByteArray must come after
		// this call.
		gzip.close();
		return out.toByteArray();
	}
	
	public static String decompress(byte[] bytes, String encoding) throws Exception {
		
		if(encoding == null)
			encoding = Constants.defaultencoding;
		
		StringBuilder outStr = new StringBuilder();
		// Null or empty input gives an empty string here, whereas the single-argument overload
		// returns null.
		if (bytes == null || bytes.length == 0) return "";
		
		if (isCompressed(bytes)) {
			
			GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gis, encoding));
			
			int c;
			while ((c = bufferedReader.read()) != -1) {
				outStr.append((char) c);
			}
			
			bufferedReader.close();
			gis.close();
			
		} else {
	
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), encoding));
			int c;
			
			while ((c = bufferedReader.read()) != -1) {
				outStr.append((char) c);
			}
			
			bufferedReader.close();
			
		}
		
		return outStr.toString();
	}
	
	/**
	 * Always uses UTF-8 and detects GZIP by trying to inflate the bytes; any exception while
	 * reading falls back to decoding them with the platform default charset.
	 */
	public static String decompress(byte[] bytes) throws Exception {
		
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		
		try {
	
			GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
			StringBuilder outStr = new StringBuilder();
			int c;
			
			while ((c = bufferedReader.read()) != -1) {
				outStr.append((char) c);
			}
			gis.close();
			bufferedReader.close();
			return outStr.toString();
		
		} catch(Exception e) {
			
			// not gzip data: read the bytes as plain text
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes)));
			int c;
			StringBuilder outStr = new StringBuilder();
			while ((c = bufferedReader.read()) != -1) {
				outStr.append((char) c);
			}
			bufferedReader.close();
			
			return outStr.toString();
		}
	}
	
	/**
	 * Checks whether the data starts with the GZIP magic header.
	 */
	public static boolean isCompressed(byte[] compressed) {
		
		// GZIP_MAGIC holds the header in little-endian order, so the first byte is compared with
		// its low byte and the second with its high byte; arrays shorter than two bytes count as
		// uncompressed.
		return compressed.length >= 2 && (compressed[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) && (compressed[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8));
	}
	
	public static String serializeObjectToString(Object object) throws IOException {
		
		try (ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			GZIPOutputStream gzipOutputStream = new GZIPOutputStream(arrayOutputStream);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(gzipOutputStream);) {
			
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
			objectOutputStream.close();
			gzipOutputStream.close();
			// The object and gzip streams are closed before toByteArray so the gzip trailer is
			// part of the encoded bytes.
			return new String(base64.encode(arrayOutputStream.toByteArray()));
		}
	}
	
	public static Object deserializeObjectFromString(String objectString) throws IOException, ClassNotFoundException {
	
		try (ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(base64.decode(objectString.getBytes()));
			GZIPInputStream gzipInputStream = new GZIPInputStream(arrayInputStream);
			ObjectInputStream objectInputStream = new ObjectInputStream(gzipInputStream);) {
			
			return objectInputStream.readObject();
		}
	}
}
