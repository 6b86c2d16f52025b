/*
 * Covers the file-backed stores for custom faces, game invites and scene counters, watching what
 * they post on the default EventBus. The test instance registers before each test and records
 * every event, reducing Intents to their action, so each test asserts on exactly the posts its own
 * calls produced. SceneController saves in the background through SettingSaveMissionQueue, so the
 * scene tests poll for the per-account file instead of reading it at once.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import basic.common.model.FaceObject;
import basic.common.setting.SettingSaveMissionQueue;

import com.lanterel.instantgame.model.game.RecommendGame;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    /**
     * Subscribing to Object receives every event type posted on the default bus while this
     * instance is registered.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event instanceof Intent ? ((Intent) event).getAction() : event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistering after each test keeps one test's events out of the next test's list.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void customFacesAreSavedPagedAndAnnounced() {
        ArrayList<FaceObject> faces = new ArrayList<>();
        for (int i = 0; i < 9; i++) faces.add(new FaceObject("/upload/f" + i + ".gif"));
        FaceCustomUtil.saveCustomFaceToFile(ctx, faces);
        FaceCustomUtil.saveCustomFaceOnlyToFile(ctx, new FaceObject("/upload/f9.gif"));
        // Each of the two save calls posts the success action once, so exactly two copies are
        // expected.
        assertEquals(Collections.nCopies(2, "com.lianxi.ismpbc.custom.face.success"), events);

        ArrayList<FaceObject> read = FaceCustomUtil.getCustomFaceFromFile(ctx);
        // The single-face save appends, giving ten faces with f9 last. The paged view splits them
        // into two pages, and the second page holds 8 entries, one of which, at index 2, has no
        // file path.
        assertEquals(10, read.size());
        assertEquals("/upload/f9.gif", read.get(9).getFilePath());
        ArrayList<ArrayList<FaceObject>> pages = FaceCustomUtil.getFaceCustom(ctx);
        assertEquals(2, pages.size());
        assertEquals(8, pages.get(1).size());
        assertEquals(null, pages.get(1).get(2).getFilePath());
    }

    @Test
    public void gameInvitesAreAppendedWithoutDedup() {
        RecommendGame game = new RecommendGame();
        game.setId(5);
        // Saving the same game twice keeps both copies. The events list also gets two posts, the
        // first being the invite success action.
        ImGameInviteUtil.saveIMGameInviteToFile(ctx, new ArrayList<>(Collections.singletonList(game)));
        ImGameInviteUtil.saveIMGameInviteOnlyToFile(ctx, game);
        ArrayList<RecommendGame> read = ImGameInviteUtil.getIMGameInviteFromFile(ctx);
        assertEquals(2, read.size());
        assertEquals(5, read.get(1).getId());
        assertEquals(2, events.size());
        assertEquals("com.lanterel.instantgame.action.custom.imgameinvite.success", events.get(0));
    }

    @Test
    public void sceneCountersBuildUpWhileClosedAndAreSaved() throws Exception {
        SceneController sc = SceneController.getInstance(77);
        // Two appends while the scene is closed and one while it is open leave a single posted
        // Scene. It has value 5, the obj from the last closed append, and the once-assigned obj
        // from the first append.
        sc.appendData("chat", 2, "a");
        sc.appendData("chat", 3, "b");
        sc.openScene("chat");
        sc.appendData("chat", 5, "c");
        assertEquals(1, events.size());
        SceneController.Scene scene = (SceneController.Scene) events.get(0);
        assertEquals(5, scene.getValue());
        assertEquals("b", scene.getObj());
        assertEquals("a", scene.getObjAssignOnce());
        // Closing leads to a save in account 77's folder. The loop idles the main looper up to 100
        // times at 20 ms until the file appears.
        sc.closeScene("chat");
        File saved = new File(FileUtil.getFileDicByAccountId(ctx, 77), "sceneController2");
        for (int i = 0; i < 100 && !saved.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(saved.exists());
        // After clearScene, reopening posts nothing new, yet the saved file still reads back as
        // non-null.
        sc.clearScene("chat");
        sc.openScene("chat");
        assertEquals(1, events.size());
        assertFalse(FileUtil.getFile(saved.getPath()) == null);
    }

    @Test
    public void sceneCountsComeBackAfterTheGuest() throws Exception {
        // Account 78's count of 2 is saved first. Switching to account 0 and back must reload it,
        // so opening the scene still posts value 2.
        SceneController.getInstance(78).appendData("chat", 2, null);
        String saved = FileUtil.getFileDicByAccountId(ctx, 78) + "sceneController2";
        for (int i = 0; i < 100 && FileUtil.getFile(saved) == null; i++) Thread.sleep(20);
        SceneController.getInstance(0);
        SceneController.getInstance(78).openScene("chat");
        assertEquals(2, ((SceneController.Scene) events.get(0)).getValue());
    }

    @Test
    public void aSaveQueuedBeforeAnAccountSwitchKeepsTheOldAccountsScenes() throws Exception {
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch gate = new CountDownLatch(1);
        // A blocking mission holds the save queue. running confirms it has started, and gate keeps
        // it waiting until account 81's data is appended and the switch to account 82 has
        // happened.
        SettingSaveMissionQueue.getInstance().pushMission(-1, () -> {
            running.countDown();
            try { gate.await(); } catch (InterruptedException e) { }
        });
        assertTrue(running.await(5, TimeUnit.SECONDS));
        SceneController.getInstance(81).appendData("chat", 4, "a");
        SceneController.getInstance(82);
        gate.countDown();
        // The save queued for account 81 must still write under 81, holding only the chat scene
        // with value 4.
        String saved = FileUtil.getFileDicByAccountId(ctx, 81) + "sceneController2";
        for (int i = 0; i < 100 && FileUtil.getFile(saved) == null; i++) Thread.sleep(20);
        HashMap<String, SceneController.Scene> map = (HashMap<String, SceneController.Scene>) FileUtil.getFile(saved);
        assertEquals("[chat]", map.keySet().toString());
        assertEquals(4, map.get("chat").getValue());
    }
}
