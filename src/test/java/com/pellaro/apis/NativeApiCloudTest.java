/*
 * Runs the cloud storage methods against a local OssServer that is started before each test and
 * stopped after it. The refresh-token call in setup gives the bridge that server's address, so
 * every later upload, append and info lookup goes to it. Object info comes back as a map of header
 * names to strings, which is how lengths and types are checked.
 */
package com.pellaro.apis;

import com.facebook.react.bridge.ReadableMap;
import com.pellaro.gift.JsSide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import ossserver.OssServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NativeApiCloudTest extends JsSide {
    private OssServer server;

    @Before
    public void refreshToken() throws Exception {
        // Port 0 lets the server take a free port, read back through getPort for the endpoint URL.
        server = new OssServer(0);
        // This has to run before any other cloud call in the test, since it is what points the
        // bridge at the local server.
        call("NativeApiCloud.doCloudRefreshToken", "id", "key", "http://127.0.0.1:" + server.getPort(), "token");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private ReadableMap info(String key) throws Exception {
        // Resolves with the object's headers, for example "Content-Length" and "Content-Type", as
        // strings.
        return (ReadableMap) call("NativeApiCloud.doCloudGetObjectInfo", "bucket", key).await(10000).value;
    }

    @Test
    public void uploadsDataAndFileThenAppendsAtTheNextPosition() throws Exception {
        assertEquals("ok", call("NativeApiCloud.doCloudUploadData", "bucket", "a.txt", "hello").await(10000).value);
        // "hello" is five bytes, so the stored length is "5".
        assertEquals("5", info("a.txt").getString("Content-Length"));
        File file = new File(activity.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertEquals("ok", call("NativeApiCloud.doCloudUploadFile", "bucket", "p/photo.jpg", file.getPath())
                .await(10000).value);
        assertEquals("image/jpeg", info("p/photo.jpg").getString("Content-Type"));

        // The first append uses position "0"; the returned length, "2" after "ab", is the position
        // the next append must give.
        assertEquals("ok", call("NativeApiCloud.doCloudAppend", "bucket", "log", "ab", "0").await(10000).value);
        String position = info("log").getString("Content-Length");
        assertEquals("ok", call("NativeApiCloud.doCloudAppend", "bucket", "log", "cd", position).await(10000).value);
        // Appending "cd" at position "2" gives 4 bytes, and the object keeps the type
        // "text/plain".
        assertEquals("4", info("log").getString("Content-Length"));
        assertEquals("text/plain", info("log").getString("Content-Type"));
        // a stale position is refused
        Reply stale = call("NativeApiCloud.doCloudAppend", "bucket", "log", "ef", position).await(10000);
        // Position "2" is reused while the object is already 4 bytes long; the rejection code is
        // "UNKNOWN".
        assertEquals("UNKNOWN", stale.code);
    }

    @Test
    public void missingObjectAndStoppedServerReject() throws Exception {
        // A key with no object rejects with "NOT_EXISTS" instead of resolving with empty info.
        assertEquals("NOT_EXISTS", call("NativeApiCloud.doCloudGetObjectInfo", "bucket", "none").await(10000).code);
        server.stop();
        // The longer 60 s wait leaves room for the connection failure to surface once the server
        // is gone; only the "NET_WORK_ERR" prefix of the code is checked.
        Reply upload = call("NativeApiCloud.doCloudUploadData", "bucket", "a.txt", "hello").await(60000);
        assertTrue(upload.code, upload.code.startsWith("NET_WORK_ERR"));
    }
}
