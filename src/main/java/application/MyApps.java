package application;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.dorretor.monradarpokemongo.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import common.dal.Ads;
import common.dal.Bureau;
import common.dal.Category;
import common.dal.Distance;
import common.dal.Dresseur;
import common.dal.Location;
import common.dal.Pokemon;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide holder. onCreate runs before any activity, so the static fields filled there are
 * ready for every screen. The other statics keep their declared or default values until something
 * assigns them.
 */
public class MyApps extends Application {

    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;
    public static ImageLoader imageLoader;
    public static File cacheDir;
    public static ArrayList<Category> categoryList;
    public static ArrayList<Pokemon> pokemonList;
    public static ArrayList<Bureau> BureauList;

    public static Ads detailAds;
    public static Ads MydetailAds;
    public static Bureau detailBureau;
    public static Location detailLocation;
    public static LatLng detailPosition;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor prefsEditor;
    public static double longitude = 0;
    public static double latitude = 0;
    public static int checkCode = 0; // code erreur AdaptaterListView
    public static int refresh = 0; // pas de rafraichissement de la listView
    private Tracker mTracker; // google analytic
    public static int versionCode; // version code de l'appli
    public static int position; // position pokemon dans db
    public static Dresseur dresseur; // dresseur info
    public static ArrayList<Location> lastPokemonList; // liste de toutes les derniers position de pokemon
    public static ArrayList<Ads> globalList; // liste de tous mes postes dresseur

    private static int currentPage = 0;

    public static boolean mInitGoogleApiClient = true; // booleen connextion à google play service
    public static ArrayList<Location> globalLocationList; // liste de tous les postes posons

    public static ArrayList<Location> proximityPokemonList; //liste de tous les poke pres de moi
    public static ArrayList<Ads> proximityLostAdsList; //liste de tous les Ads pres de moi
    public static ArrayList<Ads> lastLostAdsList; //liste de tous Ads des perdu
    public static ArrayList<Category> categoryBureau; // liste des categories de réunion
    public static Ads ads; //mes annonces
    public static boolean pub = false; // affiche ou n'affiche pas de pub

    // pré-inscription
    public static Ads contactAds = null;
    public static Ads ModifyAds = null;
    public static String email = null;
    public static Uri pictureFile = null;

    public static ArrayList<Distance> distanceList;// liste des distance d'addresse

    public static String phoneId;

    /**
     * Builds the tracker on the first call and returns that same instance afterwards. It is
     * synchronized so two threads calling at once cannot each build a tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            mTracker = analytics.newTracker("UA-00000000-0");
            mTracker.enableExceptionReporting(true);
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableAutoActivityTracking(true);
        }
        return mTracker;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // One shared editor is taken here. Writes through it reach the preferences only after
        // apply or commit.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = preferences.edit();
        ads = new Ads(); // mes annonces
        // Uses external storage when it is mounted and falls back to the app's internal cache
        // directory, so cacheDir is set past this point either way.
        if (android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory(),
                    getString(R.string.CacheDirectory));
        } else {
            cacheDir = getCacheDir();
        }
        // mkdirs also creates any missing parent directories. Its boolean result is not checked.
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        // The singleton must be initialised below before any screen displays an image through it.
        imageLoader = ImageLoader.getInstance();

        // Create global configuration and initialize ImageLoader with this configuration
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false) // le systeme de cache
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.logo_carre) // images de debut
                .showImageOnFail(R.drawable.logo_carre) //ecran vide car fail
                .build();

        // With memory caching off in the options above, images are kept only on disk. Thread
        // priority is NORM_PRIORITY - 2, i.e. 5 - 2 = 3. The cache size is 50 * 1024 * 1024 =
        // 52,428,800 bytes. LIFO loads the most recently queued image first.
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .discCache(new UnlimitedDiscCache(cacheDir)) // espace memoire disposible
                .defaultDisplayImageOptions(options) // options d'affichage
                .threadPriority(Thread.NORM_PRIORITY - 2) // priorité de chargement image
                .denyCacheImageMultipleSizesInMemory() // autoriser ou pas de multiple version image en cache
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // enregistrement image en md5
                .diskCacheSize(50 * 1024 * 1024) //cache fixe à 50 Mo
                .tasksProcessingOrder(QueueProcessingType.LIFO) //les derniere ajout image puis les plus anciennes
                .build();

        // This must run after config is built. Universal Image Loader refuses display calls until
        // init has been called.
        imageLoader.init(config); // chargement imageLoader

        // Only these two lists start empty here. The other list fields stay null.
        categoryList = new ArrayList<>();
        categoryBureau = new ArrayList<>();


    }
}
