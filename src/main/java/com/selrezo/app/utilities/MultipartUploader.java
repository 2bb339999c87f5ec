/*
 * Sends one local file plus string form fields as a multipart POST or PUT request and hands the
 * outcome back through a callback. uploadSimple and uploadAsync pack their arguments into an
 * UploadRequest and start an UploadTask. Its background step calls executeUpload, which forwards
 * to performUpload; its post-execute step passes the body to onResult for status 200 and sends
 * everything else to onFailure. performUpload can compress image files first. It then adds a user
 * agent, a cookie header built from stored preferences and the WebView cookie store, a date-based
 * authorization hash and location headers. The request runs on a fresh HTTP client that is shut
 * down afterwards.
 */
package com.selrezo.app.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.selrezo.app.AppController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MultipartUploader {
    static String getTag() {
        return TAG;
    }

    private static final String TAG = "r";

    /**
     * A raw Map is accepted and handed on unchecked; performUpload reads its keys and values as
     * Strings.
     */
    static UploadResponse executeUpload(int method, String url, String filePath, String partName, Double latitude, Double longitude,
                                        Map paramsMap, final boolean compress) {
        return performUpload(method, url, filePath, partName, latitude, longitude, paramsMap, compress);
    }

    /**
     * Reads the cookies the WebView cookie store holds for the API base URL and returns the
     * remember-me cookie's value, or "" when there are no cookies, no such entry, or an exception
     * is caught.
     */
    private static String getRememberMeCookie(final Context context) {
        String retValue = "";
        try {
            CookieSyncManager.createInstance(context);
            String cookie = CookieManager.getInstance().getCookie(ApiUrls.baseUrl);
            if (cookie == null)
                return "";
            String[] params = cookie.split(";");
            for (String param : params) {
                String[] tempStr = param.split("=");
                // Each "name=value" pair is split on "="; only the text between the first and
                // second "=" is kept, and if several pairs contain the name, the last one wins.
                if (param.contains("SPRING_SECURITY_REMEMBER_ME_COOKIE") && tempStr != null && tempStr.length > 1) {
                    retValue = tempStr[1];
                }
            }
            return retValue;
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return retValue;
    }

    private static boolean isImageFile(String filePath) {
        // The extension is taken from the last "." including the dot and compared
        // case-sensitively, so "photo.JPG" or a path without a dot is not treated as an image.
        String fileExt = filePath.lastIndexOf(".") < 0 ? "" : filePath.substring(filePath.lastIndexOf("."));
        return ".jpg".equals(fileExt) || ".jpeg".equals(fileExt) || ".png".equals(fileExt);
    }


    /**
     * Builds and runs the request synchronously on the calling thread, putting the outcome into
     * the returned UploadResponse instead of throwing. statusCode holds the server's status, body
     * is set only for 200, and exception is set when the request step failed.
     */
    static UploadResponse performUpload(int httpMethod, String url, String filePath, String partName, Double latitude, Double longitude,
                                                Map<String, String> paramsMap, final boolean compress) {
        CrashLogger.logDebug(TAG, "uploadFile  filePath " + filePath);
        UploadResponse response = new UploadResponse();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpEntityEnclosingRequestBase httpRequestBase = null;
        // 1 selects POST, 2 selects PUT
        if (httpMethod == 1) {
            httpRequestBase = new HttpPost(url);
        }
        if (httpMethod == 2) {
            httpRequestBase = new HttpPut(url);
        }
        // Any httpMethod other than 1 or 2 leaves the request null and is reported as status 0
        // without a network call.
        if (httpRequestBase == null) {
            response.statusCode = 0;
            return response;
        }

        try {
            // The progress listener only logs the running byte count while the body is written.
            MultipartEntity entity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                @Override
                public void onProgress(long transferred) {
                    CrashLogger.logVerbose(getTag(), "transferred: " + transferred);
                }
            });

            // The empty-path check comes after the entity is created but before any file is
            // touched; status 100 tells callers no file was given.
            if (TextUtils.isEmpty(filePath)) {
                response.statusCode = 100;
                return response;
            }

            File sourceFile = null;
            if (compress) {
                // With compress set, only .jpg, .jpeg and .png paths go through compressImage, and
                // the path it returns is uploaded instead; other files are sent as they are.
                sourceFile = new File(isImageFile(filePath) ? AppUtilities2.getInstance().compressImage(filePath) : filePath);
            } else {
                sourceFile = new File(filePath);
            }
            entity.addPart(partName, new FileBody(sourceFile));
            Iterator<String> keyIterator = paramsMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // Each form field becomes a UTF-8 text part next to the file part; a null
                // paramsMap makes this loop throw, which the catch below stores as the exception.
                entity.addPart(key, new StringBody(paramsMap.get(key), Charset.forName("UTF-8")));
            }

            // Adding file data to http body
            httpRequestBase.setEntity(entity);
            // The user agent joins two AppController fields with "-android-" and a fixed suffix.
            httpRequestBase.addHeader("User-Agent", AppController.getInstance().sectionF + "-android-" + AppController.getInstance().sectionH + " 7.6.67");

            // The date is formatted in US locale so the digits stay ASCII whatever the device
            // language; it uses the device time zone and changes daily, so the authorization value
            // changes each day.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date now = Calendar.getInstance().getTime();
            String strDate = sdfDate.format(now);

            String trackID = AppPreferences.getOrCreateTrackId();
            // The cookie header is assembled by hand from stored preferences plus the remember-me
            // value from the WebView store; an empty remember-me value is still sent as an empty
            // entry.
            String cookieString =
                    "nbDevice=app;" +
                            "nbcr=" + AppPreferences.getSelectedCity().getName() + "; "
                            + "mbTrackID=" + trackID + "; "
                            + "SPRING_SECURITY_REMEMBER_ME_COOKIE=" + getRememberMeCookie(AppController.getInstance()) + "; "
                            + "_f_au=" + AppPreferences.getFirebaseAuthToken() + "; "
                            + "_ud_login=" + AppPreferences.isUserLoginCookie();

            httpRequestBase.addHeader("Cookie", cookieString);
            // Logs only whether the header is present, not its content.
            CrashLogger.logVerbose(TAG, "cookie: " + (httpRequestBase.getFirstHeader("Cookie") != null ? "set" : "missing"));
            // authorization is HashUtil.md5 of today's yyyy-MM-dd date with a fixed string
            // appended.
            httpRequestBase.addHeader("authorization", HashUtil.md5(strDate + "YOUR_AUTH_SALT"));
            // Null coordinates are concatenated as the text "null" rather than left out.
            httpRequestBase.addHeader("lat", latitude + "");
            httpRequestBase.addHeader("lng", longitude + "");

            // FirebasePerfHttpClient.execute runs the request through the given client while
            // recording network performance metrics.
            HttpResponse httpResponse = FirebasePerfHttpClient.execute(httpClient, httpRequestBase);

            HttpEntity responseData = httpResponse.getEntity();

            response.statusCode = httpResponse.getStatusLine().getStatusCode();
            // The body is read only for 200; any other status leaves body null and its entity
            // unread.
            if (response.statusCode == 200) {
                response.body = EntityUtils.toString(responseData);
            }
        } catch (ClientProtocolException e) {
            // Every failure type is stored the same way; statusCode stays at its default 0 when
            // the failure happens before a response arrives.
            response.exception = e;
        } catch (IOException e) {
            response.exception = e;
        } catch (Exception e) {
            response.exception = e;
        } finally {
            // Runs on every path that enters the try, including the status-100 return and caught
            // errors, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return response;
    }


    /**
     * The fields are package-private and read by UploadTask and by callbacks in this package;
     * statusCode defaults to 0.
     */
    public static class UploadResponse {
        int statusCode;
        String body;
        Exception exception;
    }

    /**
     * onResult receives the body of a 200 reply; onFailure receives the whole response, whose
     * exception may be set.
     */
    public interface UploadCallback {
        void onResult(String result);

        void onFailure(UploadResponse response);
    }

    public static void uploadSimple(int HttpMethod, String url, String filePath, String partName, Double loggedInLatitude,
                                    Double loggedInLongitude, UploadCallback callback) {

        // Uses an empty field map and no compression.
        uploadAsync(HttpMethod, url, filePath, partName, loggedInLatitude, loggedInLongitude, new HashMap<String, String>(), false, callback);
    }

    /**
     * Returns at once; the upload runs on AsyncTask's background executor and the callback fires
     * on the main thread from onPostExecute, so this has to be called from the main thread, as
     * AsyncTask.execute requires.
     */
    public static void uploadAsync(int HttpMethod, String url, String filePath, String partName, Double loggedInLatitude,
                                   Double loggedInLongitude, Map<String, String> paramsMap, boolean compress, UploadCallback callback) {

        UploadRequest request = new UploadRequest();
        request.filePath = filePath;
        request.partName = partName;
        request.params = paramsMap;
        request.method = HttpMethod;
        request.latitude = loggedInLatitude;
        request.longitude = loggedInLongitude;
        request.url = url;
        request.compress = compress;

        request.callback = callback;
        new UploadTask().execute(request);
    }

    private static class UploadRequest {
        int method;
        String url;
        String filePath;
        String partName;
        Double latitude;
        Double longitude;
        Map<String, String> params;
        UploadCallback callback;
        boolean compress;
    }

    /**
     * request carries the input from the background step to the main-thread step; error records an
     * exception that escaped executeUpload.
     */
    private static class UploadTask extends AsyncTask<UploadRequest, Void, UploadResponse> {
        UploadRequest request;
        Exception error;

        @Override
        protected UploadResponse doInBackground(UploadRequest... requests) {
            CrashLogger.logVerbose(getTag(), "doInBackground: ");
            if (requests.length > 0) {
                request = requests[0];
                try {
                    return executeUpload(request.method, request.url, request.filePath, request.partName,
                            request.latitude, request.longitude, request.params, request.compress);
                } catch (Exception e) {
                    // The assignment stores the exception for onPostExecute while it is logged.
                    CrashLogger.logException(error = e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(UploadResponse uploadResponse) {
            super.onPostExecute(uploadResponse);
            CrashLogger.logVerbose(getTag(), "onPostExecute: ");
            // A null response means the background step produced no result, either because it
            // caught an exception or because no request was passed.
            if (uploadResponse != null) {
                // Only 200 counts as success; statuses 0 and 100 from performUpload and any other
                // server status go to onFailure.
                if (uploadResponse.statusCode == 200) {
                    request.callback.onResult(uploadResponse.body);
                } else {
                    request.callback.onFailure(uploadResponse);
                }
            } else if (this.error != null) {
                UploadResponse response = new UploadResponse();
                response.exception = this.error;
                request.callback.onFailure(response);
            } else {
                // Reached when the background step returned null without a stored error.
                UploadResponse response = new UploadResponse();
                response.exception = new Exception("Failed due to unknown reason");
                request.callback.onFailure(response);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CrashLogger.logVerbose(getTag(), "onPreExecute: ");
        }
    }
}
