/*
 * Wraps one OSS client, made once per process from the application context, to upload local files
 * and download objects asynchronously. uploadFiles and downloadFiles start one request per item
 * and pass every result to a shared Batch. The Batch counts down and calls the caller's listener
 * once, with the collected successes and failures. downloadFile fetches one object, streams it to
 * disk through save, checks its MD5 when one is given, and reports progress and the outcome.
 */
package com.zalvidex.www.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads and downloads objects of the app's OSS bucket. Listeners are called on the OSS
 * client's own thread, each batch listener once when every file has finished.
 */
public class OSSObjectsUtil {
    private static final String TAG = "TFN";
    // The endpoint is read from the oss.endpoint system property when the client is created.
    private static final String DEFAULT_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    // Placeholders; bucket names are lower case.
    private static final String BUCKET_NAME = "your-bucket-name";
    private static final String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";

    /**
     * Created lazily under the class lock and never replaced, so the first context passed decides
     * the client.
     */
    private static OSSObjectsUtil sInstance = null;

    private final OSS mOss;
    /**
     * Root folder for batch downloads; a key with slashes becomes subfolders, so image/a.jpg is
     * saved as oss/image/a.jpg under internal files.
     */
    private final File mDownloadDir;

    public interface UploadListener {
        void onUploadComplete(Map<String, String> successMap, List<String> failList);
    }

    public interface DownloadListener {
        void onDownloadComplete(Map<String, String> successMap, List<String> failList);
    }

    public interface SingleDownloadListener {
        void onSingleDownloadComplete(boolean isSuccess, String filePath);

        void onDownloadProgress(long currentLength, long totalLength);
    }

    private OSSObjectsUtil(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        Context app = context.getApplicationContext();
        mOss = new OSSClient(app, System.getProperty("oss.endpoint", DEFAULT_ENDPOINT),
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET));
        mDownloadDir = new File(app.getFilesDir(), "oss");
    }

    public static synchronized OSSObjectsUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OSSObjectsUtil(context);
        }
        return sInstance;
    }

    /** Puts each file under a new object key; successMap maps the local path to the key. */
    public void uploadFiles(List<String> localPaths, final UploadListener listener) {
        // The batch counts down from the list size; an empty list never reaches zero, so the
        // listener is never called.
        final Batch batch = new Batch(localPaths.size(), listener, null);
        for (final String path : localPaths) {
            // The key is image/, then a random UUID without dashes, then the file's extension:
            // a.jpg becomes image/ plus 32 hex digits plus .jpg.
            String objKey = "image/" + UUID.randomUUID().toString().replace("-", "")
                    + path.substring(path.lastIndexOf('.'));
            PutObjectRequest request = new PutObjectRequest(BUCKET_NAME, objKey, path);
            // An exception thrown while submitting counts as that file's failure, so the batch
            // still reaches zero.
            try {
                mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                        batch.done(path, req.getObjectKey(), true);
                    }

                    @Override
                    public void onFailure(PutObjectRequest req, ClientException ce, ServiceException se) {
                        // Only one exception is logged: the client one when present, else the
                        // service one.
                        Log.d(TAG, "upload failed: " + path + " " + (ce != null ? ce : se));
                        batch.done(path, null, false);
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "upload failed: " + path + " " + e);
                batch.done(path, null, false);
            }
        }
    }

    /** Saves each object of the app's bucket; successMap maps the key to the local path. */
    public void downloadFiles(List<String> objectKeys, final DownloadListener listener) {
        final Batch batch = new Batch(objectKeys.size(), null, listener);
        for (final String objKey : objectKeys) {
            final String filePath = new File(mDownloadDir, objKey).getPath();
            // No MD5 is passed, so batch downloads are not checked; the per-file listener only
            // feeds the batch and ignores progress.
            downloadFile(objKey, BUCKET_NAME, filePath, null, new SingleDownloadListener() {
                @Override
                public void onSingleDownloadComplete(boolean isSuccess, String path) {
                    batch.done(objKey, filePath, isSuccess);
                }

                @Override
                public void onDownloadProgress(long currentLength, long totalLength) {
                }
            });
        }
    }

    /** Saves one object to filePath; where md5 is given the file must match it. */
    public void downloadFile(String objKey, String bucketName, final String filePath, final String md5,
                             final SingleDownloadListener listener) {
        GetObjectRequest request = new GetObjectRequest(bucketName, objKey);
        // Progress is forwarded as the client reports it, so listener must not be null even when
        // the caller only wants the result.
        request.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest req, long currentSize, long totalSize) {
                listener.onDownloadProgress(currentSize, totalSize);
            }
        });
        try {
            mOss.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest req, GetObjectResult result) {
                    // save finishes before the listener is told, so success means the file is
                    // fully written and, when an MD5 was given, matched.
                    listener.onSingleDownloadComplete(save(result.getObjectContent(), new File(filePath), md5), filePath);
                }

                @Override
                public void onFailure(GetObjectRequest req, ClientException ce, ServiceException se) {
                    Log.d(TAG, "download failed: " + req.getObjectKey() + " " + (ce != null ? ce : se));
                    listener.onSingleDownloadComplete(false, filePath);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "download failed: " + objKey + " " + e);
            // A request that cannot even be submitted is reported as failed at once, on the
            // caller's thread.
            listener.onSingleDownloadComplete(false, filePath);
        }
    }

    private static boolean save(InputStream in, File file, String md5) {
        // Parent folders are made first; if they cannot be, the write below fails and is reported
        // as a failure.
        file.getParentFile().mkdirs();
        // Declaring in in the try-with-resources closes the object stream whether or not the copy
        // succeeds.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(input, out);
        } catch (Exception e) {
            Log.d(TAG, "save failed: " + file + " " + e);
            // A partial file is removed, so a later read never finds half a download.
            FileUtils.deleteFileSafely(file);
            return false;
        }
        // Case is ignored, so an upper-case expected hash matches getFileMD5's lower-case hex; an
        // unreadable file gives "" and so a mismatch.
        if (md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(FileUtils.getFileMD5(file))) {
            Log.d(TAG, "md5 mismatch: " + file);
            FileUtils.deleteFileSafely(file);
            return false;
        }
        return true;
    }

    /** Collects a batch's results and calls its listener once all are in. */
    private static class Batch {
        /**
         * Callbacks of one batch may run on several client threads, hence the synchronized
         * collections; the listener receives these live collections, not copies.
         */
        private final Map<String, String> mSuccess = Collections.synchronizedMap(new HashMap<String, String>());
        private final List<String> mFail = Collections.synchronizedList(new ArrayList<String>());
        private final AtomicInteger mLeft;
        private final UploadListener mUpload;
        private final DownloadListener mDownload;

        Batch(int count, UploadListener upload, DownloadListener download) {
            mLeft = new AtomicInteger(count);
            mUpload = upload;
            mDownload = download;
        }

        void done(String item, String value, boolean success) {
            if (success) {
                mSuccess.put(item, value);
            } else {
                mFail.add(item);
            }
            // With three items the results take the count to 2, 1 and 0; the atomic decrement lets
            // only the call that sees 0 go on to the listener.
            if (mLeft.decrementAndGet() != 0) {
                return;
            }
            // A batch gets only one listener: upload batches pass a null download listener and the
            // reverse, so the non-null one is called.
            if (mUpload != null) {
                mUpload.onUploadComplete(mSuccess, mFail);
            } else {
                mDownload.onDownloadComplete(mSuccess, mFail);
            }
        }
    }
}
