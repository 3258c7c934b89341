/*
 * Checks face detection from two sides: doFaceDetect on image files, and the RNFaceCamera view.
 * The view sends an RNFaceCamera_evt_face_detect event for each frame Frames feeds its front
 * camera. Answers can come later than the call, so both paths poll: detect waits on the reply with
 * await, and feed alternates idle and sleep until the nth event is in. Face positions are
 * fractions of the image size, checked against the astronaut image.
 */
package com.pellaro.react;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.pellaro.gift.Frames;
import com.pellaro.gift.JsSide;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RNFaceCameraTest extends JsSide {
    private static final String EVT = "RNFaceCamera_evt_face_detect";
    /**
     * Resolved against the working directory the tests run in.
     */
    private static final String FACE = new File(".testdata/astronaut.png").getAbsolutePath();

    /**
     * Waits up to 20 s for the reply and fails on a rejection. Returns the face map, or null where
     * no face is found.
     */
    private JavaOnlyMap detect(String path, Object detectArgs, Object captureArgs) throws Exception {
        Reply reply = call("NativeApiSys.doFaceDetect", path, detectArgs, captureArgs).await(20000);
        assertFalse(reply.rejected());
        return (JavaOnlyMap) reply.value;
    }

    /** The astronaut's face is around (225, 120) of 512 px. */
    private static void assertAstronaut(JavaOnlyMap face) {
        // 225 / 512 ≈ 0.44 and 120 / 512 ≈ 0.23. The 0.05 tolerance is about 26 px either way.
        assertEquals(0.44, face.getDouble("centerX"), 0.05);
        assertEquals(0.23, face.getDouble("centerY"), 0.05);
    }

    @Test
    public void doFaceDetectFindsTheFaceInAnImageFile() throws Exception {
        JavaOnlyMap face = detect(FACE, null, null);
        assertAstronaut(face);
        assertNull(face.getString("capture"));
        // The coins image holds no face, and a minSize of 300 rules the astronaut's face out.
        assertNull(detect(new File(".testdata/coins.png").getAbsolutePath(), null, null));
        assertNull(detect(FACE, map("minSize", 300), null));
        // sizeLimit asks for a JPEG capture, returned as Base64.
        byte[] jpeg = Base64.decode(detect(FACE, null, map("sizeLimit", 20000)).getString("capture"), 0);
        // The capture is 1.25 times the face's diameter, with radius a fraction of the 512 px
        // width. A radius of 0.1 gives 0.1 × 2 × 1.25 × 512 = 128 px, allowed within 4 px.
        assertEquals(face.getDouble("radius") * 2 * 1.25 * 512, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth(), 4);
        // A missing file rejects rather than resolving null.
        assertTrue(call("NativeApiSys.doFaceDetect", "/no/such.png", null, null).await(5000).rejected());
    }

    private RNFaceCamera openCamera(JavaOnlyMap props) {
        // A front camera with its sensor at 270 degrees, added before the view opens it.
        Frames.addFrontCamera(270);
        ViewManager manager = host.viewManagers.get("RNFaceCamera");
        RNFaceCamera view = (RNFaceCamera) manager.createView(new ThemedReactContext(context, activity));
        manager.updateProperties(view, props);
        return view;
    }

    private JavaOnlyMap feed(RNFaceCamera view, int nth) throws Exception {
        Thread.sleep(60);
        Frames.feed(view, FACE);
        // Polls up to 1000 rounds of idle plus a 10 ms sleep until the nth event is in. nth counts
        // from 1 over every event of this test so far.
        for (int i = 0; i < 1000 && events(EVT).size() < nth; i++) {
            idle();
            Thread.sleep(10);
        }
        return (JavaOnlyMap) events(EVT).get(nth - 1);
    }

    @Test
    public void cameraSendsTheFaceOfEachFrameUntilClosed() throws Exception {
        RNFaceCamera view = openCamera(map("isActive", "Y"));
        Camera camera = view.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        assertAstronaut(feed(view, 1));
        assertAstronaut(feed(view, 2));
        // isActive N releases the camera and clears the view's reference to it.
        host.viewManagers.get("RNFaceCamera").updateProperties(view, map("isActive", "N"));
        assertTrue(shadowOf(camera).isReleased());
        assertNull(view.getCamera());
    }

    /** A detection that outlives the 5 s reset must not leave the next jobs uncounted. */
    @Test
    public void aLateDetectionKeepsTheBusyLimit() throws Exception {
        RNFaceCamera view = openCamera(map("isActive", "Y"));
        Frames.feed(view, FACE);
        // Waits past the 5 s reset before the next frame. The feed after it waits for both events.
        Thread.sleep(5100);
        feed(view, 2);
        Thread.sleep(60);
        Frames.feed(view, FACE);
        Thread.sleep(60);
        Frames.feed(view, FACE); // while the one before is busy
        // Polls about a second for a fourth event. Only three may arrive, because the fourth frame
        // came while the third was still busy.
        for (int i = 0; i < 100 && events(EVT).size() < 4; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(3, events(EVT).size());
    }

    @Test
    public void captureArgsTakeThePictureOfTheFaceThenClose() throws Exception {
        RNFaceCamera view = openCamera(map("captureArgs", map("sizeLimit", 30000), "isActive", "Y"));
        // The first face comes without a picture, while the second carries one and the camera is
        // closed after it.
        assertNull(feed(view, 1).getString("capture"));
        JavaOnlyMap captured = feed(view, 2);
        assertAstronaut(captured);
        assertNotNull(captured.getString("capture"));
        assertNull(view.getCamera());
    }
}
