/*
 * Runs every job of the example when the activity is created. The three loopback servers start
 * first, then the cache, device, download, install, engine and ad work is started in that order on
 * the main thread. Jobs answer in three ways: some print at once, some print from a listener or
 * callback, and some register a check with await that poll calls every 20 ms on the main looper.
 * Each job's first answer is kept in results. done() compares their count with JOBS, and the
 * launcher uses it to decide when to stop the looper and the servers.
 */
package example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.widget.FrameLayout;

import app.cache.model.CacheEntry;
import app.cache.model.CacheModel;
import app.cache.model.CacheOperations;

import com.g.is.ChannelUtils;
import com.g.is.DeviceInfo;
import com.g.is.SlsLogManager;
import com.g.is.UrlConfig;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.drawvideo.DrawVideoAd;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.ad.RewardState;
import com.lannevel.union.sdk.ad.SplashAdWrapper;
import com.lannevel.union.sdk.mediation.DrawVideoLoader;
import com.lannevel.union.sdk.mediation.FeedAdLoader;
import com.lannevel.union.sdk.mediation.RewardVideoLoader;
import com.lannevel.union.sdk.mediation.SplashLoader;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.liulishuo.filedownloader.FileDownloadManager;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.IFileDownloadServiceProxy;
import com.liulishuo.filedownloader.util.FileDownloadProperties;
import com.veltazo.engine.platform.PlatformManager;
import com.veltazo.engine.platform.RevealAnimator;
import com.veltazo.engine.platform.RevealCallback;
import com.veltazo.engine.resource.ResourceLoader;
import com.veltazo.engine.view.ViewTransform;
import com.veltazo.engine.widget.HotspotRegion;

import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.u1d10;
import com.bytedance.bdinstall.ue03;

import java.io.File;
import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.adx.AdxServer;
import server.sls.SlsServer;

import ms.bz.bd.install.EventBus;
import ms.bz.bd.install.InstallManager;
import ms.bz.bd.install.ServiceRegistry;
import ms.bz.bd.install.UdidProvider;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The host app's part: gives each part the app context and its settings, starts the replacement servers of stubs/
 * on loopback, runs each part's jobs through its own entry points and prints one line per job.
 */
public class ExampleActivity extends Activity {
    /**
     * Fifteen names. done() compares the number of recorded results with this length, and the
     * launcher reports each name without an entry as having no answer.
     */
    static final String[] JOBS = {"cache", "device", "credentials", "download", "install", "engine", "reveal", "hotspot",
            "reward", "splash", "feed", "draw", "waterfall", "fullscreen", "adx draw"};

    /**
     * Package-visible so the launcher can read it. Insertion order keeps the print order, and
     * print stores only the first answer per job.
     */
    final Map<String, String> results = new LinkedHashMap<>();
    /**
     * Checks still waiting, keyed by job. Calling await again with the same job replaces the
     * earlier check.
     */
    private final Map<String, Callable<String>> pending = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so poll and its checks run on the main thread that the launcher
     * advances with idleFor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the splash view; the splash job reports its child count after rendering.
     */
    private FrameLayout container;
    private SlsServer slsServer;
    private AdxServer adxServer;
    private MockWebServer fileServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        // Any exception from starting a server or from a job's synchronous part skips the jobs
        // after it and is recorded under the key error.
        try {
            // The servers start before any job, because device, download and ads read their URLs.
            slsServer = new SlsServer();
            adxServer = AdxServer.start();
            fileServer = new MockWebServer();
            // This queued response is the body that the download job fetches.
            fileServer.enqueue(new MockResponse().setBody("example file served on loopback"));
            fileServer.start();
            cache();
            device();
            download();
            install();
            engine();
            ads();
        } catch (Exception e) {
            print("error", e.toString());
        }
        // Posted after all jobs have started, so the first poll sees every check registered during
        // onCreate.
        handler.post(this::poll);
    }

    boolean done() {
        return results.size() >= JOBS.length;
    }

    void stopServers() throws Exception {
        slsServer.stop();
        adxServer.stop();
        fileServer.shutdown();
    }

    /**
     * Later answers for a job that already has one are dropped, so a listener that fires twice
     * cannot overwrite or reprint the result.
     */
    private void print(String job, String result) {
        if (!results.containsKey(job)) {
            results.put(job, result);
            System.out.println(job + ": " + result);
        }
    }

    /** Waits for an answer that comes later: the check returns null until it is there. */
    private void await(String job, Callable<String> check) {
        pending.put(job, check);
    }

    private void poll() {
        // Iterates over an array copy, because checks that answer or throw are removed from
        // pending inside the loop.
        for (Map.Entry<String, Callable<String>> entry : pending.entrySet().toArray(new Map.Entry[0])) {
            try {
                String result = entry.getValue().call();
                if (result != null) {
                    pending.remove(entry.getKey());
                    print(entry.getKey(), result);
                }
            } catch (Exception e) {
                // A throwing check is removed so it is not retried every 20 ms, and the exception
                // becomes its answer.
                pending.remove(entry.getKey());
                print(entry.getKey(), "error " + e);
            }
        }
        // Polling goes on in 20 ms steps until all jobs have answered. Once done, no further poll
        // is posted, even if checks remain.
        if (!done()) {
            handler.postDelayed(this::poll, 20);
        }
    }

    private void cache() {
        final StringBuilder sent = new StringBuilder();
        // The reporter stub records each batch size and succeeds at once. The single-thread
        // executor runs the delete and the save in the order they are submitted.
        CacheModel model = new CacheModel(new File(getFilesDir(), "cache"), (entries, callback) -> {
            sent.append(entries.size()).append(' ');
            callback.onSuccess();
        }, Executors.newSingleThreadExecutor());
        // Stores 25 entries, entry0 to entry24, with last access time i and size 100 + i.
        for (int i = 0; i < 25; i++) {
            model.put(new CacheEntry(i, "entry" + i, 100 + i));
        }
        // The deletion is queued on the executor before the save, so the save sees entry0 removed
        // and 24 entries remain.
        model.delete(new CacheEntry("entry0", 100));
        model.saver().run(new CacheOperations.Callback() {
            public void onFail() {
                print("cache", "save failed");
            }

            public void onSuccess() {
                // Reporting starts only from the save's success callback. With 24 entries, the
                // first batch takes the first 20.
                CacheModel.reportCache(model, new CacheOperations.Callback() {
                    public void onFail() {
                        print("cache", "report failed");
                    }

                    public void onSuccess() {
                        print("cache", "deleted entry0, saved, reported batches of " + sent.toString().trim()
                                + ", " + model.store.size() + " entries left");
                    }
                });
            }
        });
    }

    private void device() {
        // The host is set before init, because ApiManager derives its base URL from this field
        // each time a service is requested.
        UrlConfig.Domain.host = slsServer.url();
        SlsLogManager.getInstance().init(getApplication());
        print("device", DeviceInfo.getPackageName() + ", model " + DeviceInfo.getModel() + ", device id "
                + DeviceInfo.getDeviceId() + ", channel " + ChannelUtils.getChannel(this) + ", operator '"
                + DeviceInfo.getOperatorName() + "', uuid " + DeviceInfo.generateUuid());
        // Credentials arrive later. The check returns null while the access key id is unset, and
        // answers once a value is there.
        await("credentials", () -> SlsLogManager.getInstance().getAccessKeyId() == null ? null
                : "ak " + SlsLogManager.getInstance().getAccessKeyId() + ", token "
                + SlsLogManager.getInstance().getSecurityToken());
    }

    private void download() {
        // Makes the file downloader use a service in this process instead of a separate one.
        FileDownloadProperties.getImpl().processNonSeparate = true;
        final String url = fileServer.url("/file.txt").toString();
        final File file = new File(getFilesDir(), "download/file.txt");
        // accepted holds whether the proxy took the request; the outcome comes later through
        // polling.
        boolean accepted = FileDownloadServiceProxy.getImpl().start(url, file.getPath(), false, 0, 0, 1, true, null, false);
        await("download", () -> {
            // The download id is derived from the URL and the target path, the same pair that was
            // passed to start.
            byte status = FileDownloadServiceProxy.getImpl().getStatus(FileDownloadManager.id(url, file.getPath()));
            // Only COMPLETED or ERROR ends the wait. Any other status returns null to keep
            // polling, and file.length() is 0 if nothing was written.
            return status == IFileDownloadServiceProxy.COMPLETED || status == IFileDownloadServiceProxy.ERROR
                    ? "accepted " + accepted + ", status " + status + ", " + file.length() + " bytes at " + file : null;
        });
    }

    private void install() throws Exception {
        final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Records each posted event by its class's simple name. The token listener and the ue03
        // listener add to the same list, so the print shows all of them in arrival order.
        EventBus.register(event -> events.add(event.getClass().getSimpleName()));
        ServiceRegistry.register(u1d10.class, (token, config) -> events.add("token " + token));
        u1b9a config = new u1b9a("install_ids", false);
        InstallManager installer = new InstallManager(this, new ue03(this, 1234, "store", "zh", "CN",
                (event, params) -> events.add(event), false), config);
        // The header must be loaded first, because the UdidProvider below reads clientudid and
        // openudid from it.
        boolean header = installer.loadHeader();
        // The answer that the registration server gives.
        JSONObject answer = new JSONObject().put("bd_did", "7001").put("install_id_str", "8001").put("ssid", "s-7001")
                .put("device_token", "t-7001").put("", "1");
        boolean saved = installer.saveRegisterInfo(answer, config, new UdidProvider() {
            public String getClientUdid() {
                return installer.getHeader().optString("clientudid");
            }

            public String getOpenUdid(boolean create) {
                // The create flag is ignored; the value always comes from the header loaded above.
                return installer.getHeader().optString("openudid");
            }
        });
        print("install", "header loaded " + header + " (" + installer.getHeader().length() + " keys), answer saved "
                + saved + ", install state " + installer.getInstallState() + ", " + installer.getDeviceInfo()
                + ", events " + events);
    }

    private void engine() throws Exception {
        PlatformManager platform = new PlatformManager(this, com.veltazo.engine.R.xml.engine_preferences, 0, 0);
        // Muting first lets the print read the new state back from the preference store.
        platform.setMuted(true);
        Bitmap image = platform.createImage(64, 32, Bitmap.Config.ARGB_8888).bitmap;
        print("engine", "screen " + platform.smallerDimension + "x" + platform.largerDimension + ", image "
                + image.getWidth() + "x" + image.getHeight() + ", muted " + platform.getPreferenceStore().isMuted());
        // Closed only after the screen size, the image and the mute state have been read.
        platform.close();

        // Only the end of the reveal is reported, under the reveal job.
        RevealCallback cover = new RevealCallback(this) {
            @Override
            public void onRevealEnd() {
                print("reveal", "activity uncovered, reveal ended");
            }
        };
        // The decor view runs this once the window is attached: a circular reveal starts only on an attached view.
        getWindow().getDecorView().post(() -> RevealAnimator.getInstance().showWithReveal(cover, this, this,
                new RevealAnimator.RevealParams()));

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<Hotspot name=\"door\" x=\"10\" y=\"20\" w=\"100\" h=\"50\">"
                + "<Trigger event=\"click\" variable=\"opened\" value=\"1\"/><Normal src=\"n.png\"/>"
                + "<Pressed src=\"p.png\"/></Hotspot>"));
        // next() moves onto the Hotspot start tag, so parseUntilEnd begins at the element whose
        // end tag it is given.
        parser.next();
        // The hotspot and the print share this loader, so a variable set by the click can be read
        // back from it.
        ResourceLoader loader = new ResourceLoader(null);
        HotspotRegion hotspot = new HotspotRegion(loader);
        hotspot.setTransform(new ViewTransform(1f, 0f, 0f));
        hotspot.parseUntilEnd(parser, "Hotspot");
        // The XML places the region at x 10, y 20, 100 wide and 50 high, so the point (50, 40)
        // lies inside x 10 to 110 and y 20 to 70.
        boolean hit = hotspot.contains(50, 40);
        // The Trigger element ties the click event to the variable opened with value 1, which the
        // print reads from the loader.
        hotspot.onClick();
        // Hidden is set after the hit test and the click, so it affects neither of them. The print
        // then reads isInactive.
        hotspot.setHidden("true");
        print("hotspot", hotspot.getName() + " hit " + hit + ", click set opened=" + loader.getVariable("opened")
                + ", hidden " + hotspot.isInactive());
    }

    private static UnionAdSlot slot(long id) {
        return new UnionAdSlot.Builder().setSlotId(id).build();
    }

    private void ads() throws Exception {
        // The loopback ADX server's URL is passed as the ad back end address.
        AdUnionTool.getAdTool().init(getApplication(), null, null, adxServer.url());

        // The reward listener is set on the state that the loader reports into.
        RewardState state = new RewardState();
        state.listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String msg) {
                print("reward", "error " + code + " " + msg);
            }

            public void onLoad(UnionRewardVideoAd ad) {
                print("reward", ad.getAdInfo().source + " ad " + ad.getAdInfo().unitId + ", cpm " + ad.getCpm());
            }
        };
        new RewardVideoLoader(slot(1001), state, "__sdk__tt").loadNextSdk("tt");

        // The waterfall list for slot 1003 comes from AdTool's manager. That manager is built from
        // the bundled configuration if AdTool was never initialised.
        new SplashLoader(slot(1003), AdTool.getAdTool().getAdxManager().getWfSoList(1003),
                new UnionSplashAd.UnionSplashAdListener() {
                    public void onError(int code, String msg) {
                        print("splash", "error " + code + " " + msg);
                    }

                    public void onLoad(UnionSplashAd ad) {
                        // The container's child count shows whether rendering added a view.
                        boolean rendered = ((SplashAdWrapper) ad).render(container);
                        print("splash", ad.source() + " splash, cpm " + ad.getCpm() + ", rendered " + rendered
                                + ", views in container " + container.getChildCount());
                    }
                }, 3000).loadNextSdk(null);

        new FeedAdLoader(slot(1004), AdTool.getAdTool().getAdxManager().getWfSoList(1004),
                new UnionFeedAd.UnionFeedAdListener() {
                    public void onError(int code, String msg) {
                        print("feed", "error " + code + " " + msg);
                    }

                    public void onLoad(List<UnionFeedAd> ads) {
                        print("feed", ads.size() + " ad(s), tier " + ads.get(0).getWfSort() + ", cpm " + ads.get(0).getCpm());
                    }
                }).loadNextSdk("");

        // onLoad only attaches the interaction listener. The draw job answers when rendering
        // succeeds or fails.
        new DrawVideoLoader(slot(1005), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onError(int code, String msg) {
                print("draw", "error " + code + " " + msg);
            }

            public void onLoad(UnionDrawVideoAd ad) {
                ad.setInteractionListener(drawListener("draw", ad));
            }
        }).loadWithSdk("__sdk__tt", null);

        // Preloads the waterfall for slots 1001 and 1002. The results land in BiddingAdManager's
        // static caches, which the check below reads.
        BiddingAdManager.getInstance().preLoadWfVideoAd(0, Arrays.asList(1001L, 1002L), true);
        await("waterfall", () -> {
            List<UnionRewardVideoAd> reward = BiddingAdManager.rewardVideoCache.get(1001L);
            List<UnionFullScreenVideoAd> full = BiddingAdManager.fullScreenVideoCache.get(1002L);
            // Waits until slot 1001 has a reward list and slot 1002 has at least one full-screen
            // ad.
            if (reward == null || full == null || full.isEmpty()) {
                return null;
            }
            // The first full-screen ad is shown from inside the check; the fullscreen job answers
            // only when that ad closes.
            showFullScreen(full.get(0));
            return reward.size() + " reward ad(s) cached for 1001, " + full.size()
                    + " full-screen ad(s) for 1002, best cpm " + full.get(0).getCpm();
        });

        // A direct bid request for slot 3001 to the loopback server. The call is synchronous and
        // reads the whole body.
        String bids = new OkHttpClient().newCall(new Request.Builder().url(adxServer.url() + "/adx/bid")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"slotId\":3001}")).build())
                .execute().body().string();
        // Only the first bid is used.
        AdItem.Bid bid = AdItem.fromJson(bids).getBids().get(0);
        UnionAdSlot adxSlot = slot(3001);
        // Wraps the bid as a draw ad for slot 3001. Like the mediated draw ad, it answers through
        // drawListener when rendered.
        DrawVideoAdImpl adxDraw = new DrawVideoAdImpl(new DrawVideoAd(bid), new AdRecord(3001, "adx_3001"), adxSlot);
        adxDraw.setInteractionListener(drawListener("adx draw", adxDraw));
    }

    /**
     * Both draw jobs use this listener. Show and click are ignored, and only a render outcome is
     * printed, under the given job.
     */
    private UnionDrawVideoAd.InteractionListener drawListener(final String job, final UnionDrawVideoAd ad) {
        return new UnionDrawVideoAd.InteractionListener() {
            public void onAdClick(View view, int type) {
            }

            public void onAdShow(View view, int type) {
            }

            public void onRenderSuccess(View view, float width, float height) {
                print(job, ad.getSource() + " draw ad '" + ad.getTitle() + "' rendered as " + view.getClass().getSimpleName());
            }

            public void onRenderFail(View view, String msg, int code) {
                print(job, "render failed " + code + " " + msg);
            }
        };
    }

    private void showFullScreen(UnionFullScreenVideoAd ad) {
        // Events are collected in the order the ad reports them and printed once on close, for
        // example "show complete reward=true close".
        final StringBuilder events = new StringBuilder();
        ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
            public void onAdShow() {
                events.append("show ");
            }

            public void onAdVideoBarClick() {
                events.append("click ");
            }

            public void onAdClose() {
                events.append("close");
                print("fullscreen", ad.source() + " ad: " + events);
            }

            public void onVideoComplete() {
                events.append("complete ");
            }

            public void onSkippedVideo() {
                events.append("skip ");
            }

            public void onVideoError() {
                events.append("error ");
            }

            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                events.append("reward=").append(rewardVerify).append(' ');
            }
        });
        ad.showFullScreenVideoAd(this);
    }
}
