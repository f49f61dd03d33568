/*
 * Static helpers that make a blocking HTTP GET or POST and return the response body as one string.
 * Each treats only status 200 as success and throws a RuntimeException carrying the status code
 * for any other status. Readers, streams and the connection are closed in finally. Lines are
 * joined without their separators, so a body "a\nb" is returned as "ab".
 */
package com.fenredor.data.client.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * No timeouts are set here, so the connection's default timeouts apply; the body is decoded as
     * UTF-8.
     */
    public static String httpGet(String reqURL) throws IOException {
        String responseText = "";
        URL url = new URL(reqURL);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        BufferedReader reader = null;
        try {
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream(), "utf-8"));
                String line;
                while ((line = reader.readLine()) != null)
                    responseText += line;
            } else {
                // Every non-200 code raises, including other 2xx codes such as 204.
                throw new RuntimeException("HttpUrLConnection.responseCode = "
                        + connection.getResponseCode());
            }
        } finally {
            if (reader != null)
                reader.close();
            if (connection != null)
                connection.disconnect();
        }
        return responseText;
    }

    /**
     * connectionTimeout is in milliseconds and is used for both the connect and the read timeout.
     * postData is sent unchanged, so the gzip and JSON headers only describe it correctly if the
     * caller has already compressed JSON bytes.
     */
    public static String httpPost(byte[] postData, String reqUrl,
                                  int connectionTimeout) throws IOException {
        String responseText = "";
        URL url = new URL(reqUrl);
        InputStreamReader reader = null;
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection)url.openConnection();
            // 设置连接超时时间和读取时间
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(connectionTimeout);

            // 设置connection头部
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Encoding", "gzip");

            // 进行post操作
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            // setDoOutput must be set before connect so that getOutputStream below can write a
            // request body.
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            out = connection.getOutputStream();
            out.write(postData);
            out.flush();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                // No charset is given, so the platform default charset decodes the reply, unlike
                // the UTF-8 used by httpGet.
                reader = new InputStreamReader(connection.getInputStream());
                BufferedReader br = new BufferedReader(reader);
                String tempLine;
                while ((tempLine = br.readLine()) != null) {
                    buffer.append(tempLine);
                }
                responseText = buffer.toString();
            } else {
                throw new RuntimeException("HttpUrLConnection.responseCode = "
                        + connection.getResponseCode());

            }
        } finally {
            if (reader != null)
                reader.close();
            if (out != null)
                out.close();
            if (connection != null)
                connection.disconnect();
        }
        return responseText;
    }
}
