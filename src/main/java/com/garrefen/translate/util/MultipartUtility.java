/*
 * Builds a multipart/form-data POST over one HttpURLConnection, writing each part straight into
 * the request body as it is added. Text goes through a PrintWriter that wraps the connection's
 * output stream, while file bytes go to the raw stream, so each step flushes the writer before raw
 * bytes follow. Calls run in order: the constructor, any number of addFormField and addFilePart,
 * then finish. finish writes the closing boundary, reads the reply and disconnects.
 */
package com.garrefen.translate.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A multipart/form-data POST built field by field; finish() sends it and returns the reply.
 */
public class MultipartUtility {

    /**
     * Multipart delimiters and part headers must end with CR LF, whatever the platform line
     * separator is.
     */
    private static final String LINE_FEED = "\r\n";
    /**
     * Made once per instance from the clock; the same value goes in the Content-Type header and in
     * every delimiter line.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // getOutputStream connects, so every request header must be set before this line, and the
        // constructor can throw IOException when the host cannot be reached.
        outputStream = httpConn.getOutputStream();
        // The auto-flush flag acts only on println, printf and format, not on append, which is why
        // each method flushes by hand.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        // The blank line ends the part headers; the value follows as is, then CR LF ends the part.
        writer.append(LINE_FEED).append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, String filePath) throws IOException {
        File uploadFile = new File(filePath);
        String fileName = uploadFile.getName();
        // The type is guessed from the file name's extension; an unknown extension falls back to
        // application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(contentType == null ? "application/octet-stream" : contentType).append(LINE_FEED);
        writer.append(LINE_FEED);
        // Flushing here puts the header text on the stream before the file bytes; without it,
        // buffered headers would land after the content.
        writer.flush();
        try (InputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, n);
            }
        }
        outputStream.flush();
        // This CR LF ends the file part, so the next delimiter starts on its own line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    public String finish() throws IOException {
        // The closing delimiter carries two trailing dashes; closing the writer also closes the
        // request body before the status is read.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();
        int status = httpConn.getResponseCode();
        // Statuses of 400 and up are read from the error stream, which can be null; the loop
        // condition then skips reading.
        try (InputStream in = status < 400 ? httpConn.getInputStream() : httpConn.getErrorStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            // The error body is read and discarded before throwing, so the caller gets only the
            // status.
            if (status >= 400) {
                throw new IOException("Server returned status " + status);
            }
            return reply.toString(charset);
        } finally {
            // Disconnects both after a normal return and after the thrown error.
            httpConn.disconnect();
        }
    }
}
