/*
 * Takes a one-time snapshot of a device and stores it in a value object that Gson can write and
 * Java can serialize. The snapshot holds build properties, telephony and SIM values, screen
 * metrics, and the hardware features the device declares. Instances come only from getNewInstance.
 * It first calls the single-field find methods for the Build values, then fills the remaining
 * fields in separately guarded groups. Every failure is swallowed and printed only in debug
 * builds. The string constants repeat the serialized key names, so other code can name JSON keys
 * without retyping them. The class has no setters, so the fields keep whatever getNewInstance put
 * in them.
 */
package com.cynerix.analytics.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cynerix.app.AppConfig;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Every field is a primitive, a String or a java.sql.Timestamp, and each of these is serializable.
 * That lets the whole snapshot pass through Java serialization as well as Gson.
 */
public class DeviceDetails implements Serializable {

    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String ANDROID_ID = "androidId";
    public static final String CODENAME = "codename";
    public static final String DATA_STATE = "dataState";
    public static final String DENSITY = "density";
    public static final String DEVICE = "device";
    public static final String GPS_ENABLED = "gpsEnabled";
    public static final String HOST = "host";
    public static final String INCREMENTAL = "incremental";
    public static final String LINE1_NUMBER = "line1Number";
    public static final String LOCATION = "location";
    public static final String LOCATION_GPS = "locationGPS";
    public static final String LOCATION_NETWORK = "locationNetwork";
    public static final String NUM_OF_CAMERAS = "numOfCameras";
    public static final String PHONE_TYPE = "phoneType";
    public static final String SCREE_WIDTH = "screeWidth";
    public static final String SCREEN_HEIGHT = "screenHeight";
    public static final String SDK = "sdk";
    public static final String TAGS = "tags";
    public static final String USER = "user";
    public static final String WIFI = "wifi";
    public static final String SECURITY_PATCH = "securityPatch";
    public static final String HAS_CAMERA_FLASH = "hasCameraFlash";
    public static final String SDK_INT = "sdkInt";
    public static final String SUBSCRIBER_ID = "subscriberId";
    public static final String NETWORK_COUNTRY_ISO = "networkCountryIso";
    public static final String MODEL = "model";
    public static final String PRODUCT = "product";
    /**
     * UNKNOWN is a key like the others: it names the field that carries Build.UNKNOWN, and it is
     * not a placeholder value.
     */
    public static final String UNKNOWN = "unknown";
    public static final String HARDWARE = "hardware";
    public static final String RADIO = "radio";
    public static final String SUPPORTED32_BIT_ABIS = "supported32BitAbis";
    public static final String SUPPORTED64_BIT_ABIS = "supported64BitAbis";
    public static final String SUPPORTED_ABIS = "supportedAbis";
    public static final String BASE_OS = "baseOs";
    public static final String VOICE_MAIL_NUMBER = "voiceMailNumber";
    public static final String DEVICE_TIME = "deviceTime";
    public static final String SIM_SERIAL_NUMBER = "simSerialNumber";
    public static final String BRAND = "brand";
    public static final String HAS_CAMERA = "hasCamera";
    public static final String NETWORK_TYPE = "networkType";
    public static final String VERSION_RELEASE = "versionRelease";
    public static final String SERIAL = "serial";
    public static final String UPDATED_AT = "updatedAt";
    public static final String NETWORK_OPERATOR_NAME = "networkOperatorName";
    /**
     * DEVICE_FINGER_PRINT names the build fingerprint string, while FINGER_PRINT further down
     * names the fingerprint-sensor feature flag. These are two distinct keys and must not be
     * swapped.
     */
    public static final String DEVICE_FINGER_PRINT = "deviceFingerprint";
    public static final String SIM_OPERATOR = "simOperator";
    public static final String DEVICE_SOFTWARE_VERSION = "deviceSoftwareVersion";
    public static final String BACKUP = "backup";
    public static final String BLUETOOTH = "bluetooth";
    public static final String BOOTLOADER = "bootloader";
    public static final String BOARD = "board";
    public static final String NETWORK_OPERATOR = "networkOperator";
    public static final String DISPLAY = "display";
    public static final String MANUFACTURER = "manufacturer";
    public static final String FINGER_PRINT = "fingerprint";
    public static final String EMAIL_ID = "emailId";
    public static final String DEVICE_ID = "deviceId";
    public static final String NFC = "nfc";
    public static final String AUDIO_OUTPUT = "audioOutput";
    public static final String MICROPHONE = "microphone";
    public static final String SIM_COUNTRY_ISO = "simCountryIso";


    @SerializedName("hasCamera")
    private boolean hasCamera;

    @SerializedName("brand")
    private String brand;

    @SerializedName("board")
    private String board;

    @SerializedName("bootloader")
    private String bootloader;

    @SerializedName("device")
    private String device;

    @SerializedName("display")
    private String display;

    /**
     * Holds Build.FINGERPRINT, the build identity string. The boolean fingerprint field further
     * down is the unrelated sensor feature.
     */
    @SerializedName("deviceFingerprint")
    private String deviceFingerprint;

    @SerializedName("hardware")
    private String hardware;

    @SerializedName("host")
    private String host;

    @SerializedName("radio")
    private String radio;

    @SerializedName("serial")
    private String serial;

    /**
     * Holds Build.ID, a label of the OS build rather than of this device. The per-device
     * identifiers are androidId and deviceId.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("model")
    private String model;

    @SerializedName("manufacturer")
    private String manufacturer;

    @SerializedName("product")
    private String product;

    /**
     * These three fields hold Arrays.toString text such as "[arm64-v8a]", not JSON arrays. They
     * are null below Lollipop and "[]" when the platform list is empty.
     */
    @SerializedName("supported32BitAbis")
    private String supported32BitAbis;

    @SerializedName("supported64BitAbis")
    private String supported64BitAbis;

    @SerializedName("supportedAbis")
    private String supportedAbis;

    @SerializedName("tags")
    private String tags;

    @SerializedName("type")
    private String type;

    /**
     * Holds Build.TIME, the time the OS build was made in milliseconds since the epoch, not the
     * current device clock. It is -1 only if the read threw.
     */
    @SerializedName("deviceTime")
    private long deviceTime;

    /**
     * Carries the platform's placeholder text from Build.UNKNOWN, not a reading taken from the
     * device.
     */
    @SerializedName("unknown")
    private String unknown;

    @SerializedName("user")
    private String user;

    @SerializedName("baseOs")
    private String baseOs;

    @SerializedName("codename")
    private String codename;

    @SerializedName("incremental")
    private String incremental;

    @SerializedName("versionRelease")
    private String versionRelease;

    @SerializedName("securityPatch")
    private String securityPatch;

    /**
     * The API level as a number, for example 23 on Android 6.0. The sdk field holds the same level
     * as text.
     */
    @SerializedName("sdkInt")
    private int sdkInt;

    @SerializedName("subscriberId")
    private String subscriberId;

    @SerializedName("line1Number")
    private String line1Number;

    @SerializedName("sdk")
    private String sdk;

    /**
     * A null here can mean the read threw SecurityException, the platform returned null, or the
     * telephony block ended before reaching this read.
     */
    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("androidId")
    private String androidId;

    @SerializedName("emailId")
    private String emailId;

    @SerializedName("deviceSoftwareVersion")
    private String deviceSoftwareVersion;

    @SerializedName("networkCountryIso")
    private String networkCountryIso;

    @SerializedName("voiceMailNumber")
    private String voiceMailNumber;

    @SerializedName("simOperator")
    private String simOperator;

    @SerializedName("simCountryIso")
    private String simCountryIso;

    @SerializedName("simSerialNumber")
    private String simSerialNumber;

    @SerializedName("phoneType")
    private int phoneType;

    @SerializedName("networkOperator")
    private String networkOperator;

    @SerializedName("networkOperatorName")
    private String networkOperatorName;

    @SerializedName("networkType")
    private int networkType;

    @SerializedName("dataState")
    private int dataState;

    /**
     * Width and height come from the default display's metrics in pixels. Both stay 0 if the
     * window service or the display read throws.
     */
    @SerializedName("screeWidth")
    private int screeWidth;

    @SerializedName("screenHeight")
    private int screenHeight;

    /**
     * Holds densityDpi taken from the app's resources, not from the display metrics used for width
     * and height.
     */
    @SerializedName("density")
    private int density;

    @SerializedName("hasCameraFlash")
    private boolean hasCameraFlash;

    /**
     * The camera count from camera2 or the legacy API. It is -1 when both APIs fail, and 0 when
     * the feature block threw before it was reached.
     */
    @SerializedName("numOfCameras")
    private int numOfCameras;

    @SerializedName("locationGPS")
    private boolean locationGPS;

    @SerializedName("locationNetwork")
    private boolean locationNetwork;

    /**
     * Set from FEATURE_LOCATION, the general location feature, which is separate from the GPS and
     * network location features beside it.
     */
    @SerializedName("location")
    private boolean location;

    @SerializedName("gpsEnabled")
    private boolean gpsEnabled;

    @SerializedName("bluetooth")
    private boolean bluetooth;

    @SerializedName("nfc")
    private boolean nfc;

    @SerializedName("audioOutput")
    private boolean audioOutput;

    @SerializedName("backup")
    private boolean backup;

    @SerializedName("fingerprint")
    private boolean fingerprint;

    @SerializedName("microphone")
    private boolean microphone;

    @SerializedName("wifi")
    private boolean wifi;
    /**
     * java.sql.Timestamp is Serializable, so holding it keeps the class serializable.
     */
    @SerializedName("updatedAt")
    private Timestamp updatedAt;


    /**
     * Private, so application code gets instances only from getNewInstance. Gson can still create
     * one by reflection when it reads JSON.
     */
    private DeviceDetails() {
    }

    /**
     * Fills the fields in four independent groups, each in its own try block: build values,
     * telephony, display metrics and package-manager features. A failure in one group never stops
     * the others. Inside a group, a throw skips every later assignment in that group (a missing
     * phone-state permission skips only the reads that need it), so those fields keep their Java
     * defaults of null, 0 or false. updatedAt is never set here and stays null.
     */
    public static DeviceDetails getNewInstance(Context context) {
        // Each call builds a fresh object and nothing is cached, so every call repeats all the
        // system-service reads.
        DeviceDetails deviceDetails = new DeviceDetails();

        // The Build reads come first and sit outside any shared try, because each find method
        // catches its own failure. A bad read gives null, or -1 for deviceTime and sdkInt, without
        // affecting the next field.
        deviceDetails.brand = deviceDetails.findBrand(context);
        deviceDetails.board = deviceDetails.findBoard(context);
        deviceDetails.bootloader = deviceDetails.findBootLoader(context);
        deviceDetails.device = deviceDetails.findDevice(context);
        deviceDetails.display = deviceDetails.findDisplay(context);
        deviceDetails.deviceFingerprint = deviceDetails.findFingerPrint(context);
        deviceDetails.hardware = deviceDetails.findHardware(context);
        deviceDetails.host = deviceDetails.findHost(context);
        deviceDetails.id = deviceDetails.findId(context);
        deviceDetails.model = deviceDetails.findModel(context);
        deviceDetails.manufacturer = deviceDetails.findManufacturer(context);
        deviceDetails.product = deviceDetails.findProduct(context);
        deviceDetails.radio = deviceDetails.findRadio(context);
        deviceDetails.serial = deviceDetails.findSerial(context);
        deviceDetails.tags = deviceDetails.findTags(context);
        deviceDetails.type = deviceDetails.findType(context);
        deviceDetails.deviceTime = deviceDetails.findDeviceTime(context);
        deviceDetails.unknown = deviceDetails.findUnknown(context);
        deviceDetails.user = deviceDetails.findUser(context);
        deviceDetails.baseOs = deviceDetails.findBaseOs(context);
        deviceDetails.codename = deviceDetails.findCodename(context);
        deviceDetails.incremental = deviceDetails.findIncremental(context);
        deviceDetails.versionRelease = deviceDetails.findVersionRelease(context);
        deviceDetails.securityPatch = deviceDetails.findSecurityPatch(context);
        deviceDetails.sdkInt = deviceDetails.findSdkInt(context);
        deviceDetails.sdk = deviceDetails.findSdk(context);

        try {
            // The SUPPORTED_*_ABIS fields exist only from Lollipop on, so below that level the
            // three ABI fields stay null. On a device with only 32-bit ABIs, supported64BitAbis
            // becomes "[]", because Arrays.toString of an empty array gives that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deviceDetails.supported32BitAbis = Arrays.toString(Build.SUPPORTED_32_BIT_ABIS);
                deviceDetails.supported64BitAbis = Arrays.toString(Build.SUPPORTED_64_BIT_ABIS);
                deviceDetails.supportedAbis = Arrays.toString(Build.SUPPORTED_ABIS);
            }
        } catch (Exception e) {
            // Failures are printed only when AppConfig reports a debug build, and otherwise leave
            // no trace. Every catch below follows the same pattern.
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }


        // The reads that need the phone-state permission go through readPhoneState: without the
        // permission each of them keeps its default, and the reads that need none still run. A
        // null service throws NullPointerException, and every field from there on stays at its
        // default.
        try {
            // If getSystemService returns null, the bound method reference on the next line throws
            // NullPointerException as soon as it is formed, before readPhoneState runs.
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

            // Each telephonyManager::method reference is bound to the manager now and called
            // inside readPhoneState. Only a SecurityException is turned into the fallback; any
            // other exception still ends the block.
            deviceDetails.deviceId = readPhoneState(telephonyManager::getDeviceId, null);
            deviceDetails.subscriberId = readPhoneState(telephonyManager::getSubscriberId, null);
            deviceDetails.line1Number = readPhoneState(telephonyManager::getLine1Number, null);
            // Read directly rather than through readPhoneState, as are the plain getters below. A
            // SecurityException from any of them ends this block and leaves every later telephony
            // field at its default.
            deviceDetails.androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceDetails.deviceSoftwareVersion = readPhoneState(telephonyManager::getDeviceSoftwareVersion, null);
            deviceDetails.networkCountryIso = telephonyManager.getNetworkCountryIso();
            deviceDetails.voiceMailNumber = readPhoneState(telephonyManager::getVoiceMailNumber, null);
            deviceDetails.simOperator = telephonyManager.getSimOperator();
            deviceDetails.simCountryIso = telephonyManager.getSimCountryIso();
            deviceDetails.simSerialNumber = readPhoneState(telephonyManager::getSimSerialNumber, null);
            // phoneType, networkType and dataState hold the raw TelephonyManager int codes. A
            // value of 0 can mean the platform returned 0 or that an earlier call in this block
            // threw, and for networkType also that the permission is missing.
            deviceDetails.phoneType = telephonyManager.getPhoneType();
            deviceDetails.networkOperator = telephonyManager.getNetworkOperator();
            deviceDetails.networkOperatorName = telephonyManager.getNetworkOperatorName();
            // The fallback 0 is boxed to Integer, so readPhoneState infers T as Integer. The
            // result is then unboxed into the int field.
            deviceDetails.networkType = readPhoneState(telephonyManager::getNetworkType, 0);
            deviceDetails.dataState = telephonyManager.getDataState();
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }

        try {
            // A null WindowManager throws NullPointerException here and leaves width, height and
            // density all at 0.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            // getMetrics fills the object it is given in place, so it must run before width and
            // height are copied out.
            display.getMetrics(metrics);

            deviceDetails.screeWidth = metrics.widthPixels;
            deviceDetails.screenHeight = metrics.heightPixels;
            // Density does not depend on the display, but it sits in the same try, so a failure on
            // the display path above skips it too.
            deviceDetails.density = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }

        // Every flag here but gpsEnabled is a hasSystemFeature lookup, so it reports what the
        // device declares, not whether the feature is switched on; gpsEnabled tells whether the
        // GPS provider is switched on. If the package manager throws, every flag after that point
        // reads false and numOfCameras reads 0.
        try {
            PackageManager packageManager = context.getPackageManager();

            deviceDetails.hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
            deviceDetails.hasCameraFlash = packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);

            // findNumberOfCameras catches its own failures and returns -1, so it never ends this
            // block. A device that reports a back and a front camera gives 2.
            deviceDetails.numOfCameras = deviceDetails.findNumberOfCameras(context);
            deviceDetails.locationGPS = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            deviceDetails.locationNetwork = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
            deviceDetails.location = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION);

            deviceDetails.bluetooth = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
            deviceDetails.nfc = packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);
            deviceDetails.audioOutput = packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT);
            deviceDetails.backup = packageManager.hasSystemFeature(PackageManager.FEATURE_BACKUP);
            deviceDetails.fingerprint = packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
            deviceDetails.microphone = packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
            deviceDetails.wifi = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI);
            // Because this read comes last, a NullPointerException from a null LocationManager
            // costs only gpsEnabled; every feature flag before it is already set.
            deviceDetails.gpsEnabled = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }

        // Returned whether or not the guarded groups failed. Failures show only as default field
        // values, never as an exception to the caller.
        return deviceDetails;
    }

    /**
     * Returns what read gives, or fallback when read throws SecurityException because the
     * phone-state permission is missing.
     */
    private static <T> T readPhoneState(Callable<T> read, T fallback) throws Exception {
        // Callable.call declares Exception, so this method declares it too. Only SecurityException
        // is caught here; anything else propagates to the catch in getNewInstance.
        try {
            return read.call();
        } catch (SecurityException e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
            // The fallback is returned exactly as given, which lets callers choose null for
            // strings and 0 for networkType.
            return fallback;
        }
    }

    /**
     * Counts cameras using camera2's id list on Lollipop and above, otherwise the legacy API. The
     * Context is used only to reach the camera2 service.
     */
    public int findNumberOfCameras(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                // getCameraIdList can throw CameraAccessException, and a null manager throws
                // NullPointerException. Either case falls through to the legacy count below.
                return manager.getCameraIdList().length;
            } catch (Exception e) {
                if (AppConfig.getInstance().isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        // Falls back to the legacy camera API when camera2 is unavailable or fails
        try {
            return Camera.getNumberOfCameras();
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        // -1 marks that no count could be read, which keeps it apart from a real count of 0 on a
        // device without cameras.
        return -1;
    }

    /**
     * Returns Build.BRAND, and gives null only if that read throws. The other single-field find
     * methods below follow the same shape, using -1 instead of null for the long and int results.
     */
    public String findBrand(Context context) {
        String brand = null;
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return brand;
    }

    public String findBoard(Context context) {
        String board = null;
        try {
            board = Build.BOARD;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return board;
    }

    public String findBootLoader(Context context) {
        String bootLoader = null;
        try {
            bootLoader = Build.BOOTLOADER;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return bootLoader;
    }

    public String findDevice(Context context) {
        String device = null;
        try {
            device = Build.DEVICE;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return device;
    }

    public String findDisplay(Context context) {
        String display = null;
        try {
            display = Build.DISPLAY;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return display;
    }

    /**
     * Returns the full build fingerprint string, which getNewInstance stores in deviceFingerprint,
     * not in the boolean fingerprint field.
     */
    public String findFingerPrint(Context context) {
        String fingerPrint = null;
        try {
            fingerPrint = Build.FINGERPRINT;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return fingerPrint;
    }

    public String findHardware(Context context) {
        String hardware = null;
        try {
            hardware = Build.HARDWARE;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return hardware;
    }

    public String findHost(Context context) {
        String host = null;
        try {
            host = Build.HOST;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return host;
    }

    public String findId(Context context) {
        String id = null;
        try {
            id = Build.ID;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public String findModel(Context context) {
        String model = null;
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public String findManufacturer(Context context) {
        String manufacturer = null;
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return manufacturer;
    }

    public String findProduct(Context context) {
        String product = null;
        try {
            product = Build.PRODUCT;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return product;
    }

    public String findRadio(Context context) {
        String radio = null;
        try {

            radio = Build.RADIO;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return radio;
    }

    public String findSerial(Context context) {
        String serial = null;
        try {

            serial = Build.SERIAL;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return serial;
    }

    public String findTags(Context context) {
        String tags = null;
        try {
            tags = Build.TAGS;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return tags;
    }

    public String findType(Context context) {
        String type = null;
        try {

            type = Build.TYPE;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * Starts at -1 so a failed read can be told apart from a real build time, which is a positive
     * millisecond count.
     */
    public long findDeviceTime(Context context) {
        long time = -1;
        try {

            time = Build.TIME;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Returns the platform's placeholder constant itself; nothing about the device is read.
     */
    public String findUnknown(Context context) {
        String unknown = null;
        try {
            unknown = Build.UNKNOWN;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return unknown;
    }

    public String findUser(Context context) {
        String user = null;
        try {
            user = Build.USER;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Build.VERSION.BASE_OS exists only from Marshmallow on, so the guard stops older levels from
     * touching it. Those levels get null, as does a failed read.
     */
    public String findBaseOs(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return Build.VERSION.BASE_OS;
            } catch (Exception e) {
                if (AppConfig.getInstance().isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public String findCodename(Context context) {
        String codename = null;
        try {
            codename = Build.VERSION.CODENAME;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return codename;
    }

    public String findIncremental(Context context) {
        String incremental = null;
        try {
            incremental = Build.VERSION.INCREMENTAL;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return incremental;
    }

    public String findVersionRelease(Context context) {
        String versionRelease = null;
        try {
            versionRelease = Build.VERSION.RELEASE;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return versionRelease;
    }

    /**
     * Uses the same guard as findBaseOs, because SECURITY_PATCH exists only from Marshmallow on.
     * Older levels and failed reads both give null.
     */
    public String findSecurityPatch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return Build.VERSION.SECURITY_PATCH;
            } catch (Exception e) {
                if (AppConfig.getInstance().isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The -1 stays only if the read throws, since a real API level is always at least 1.
     */
    public int findSdkInt(Context context) {
        int value = -1;
        try {
            value = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Build.VERSION.SDK is the API level as text, for example "23" on a device where sdkInt is 23.
     */
    public String findSdk(Context context) {
        String sdk = null;
        try {
            sdk = Build.VERSION.SDK;
        } catch (Exception e) {
            if (AppConfig.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return sdk;
    }

    /**
     * Lists every field except emailId and updatedAt. String values are wrapped in single quotes,
     * so a null String prints as 'null' and cannot be told apart from the literal text null.
     */
    @Override
    public String toString() {
        return "DeviceDetails{" +
                "brand='" + brand + '\'' +
                ", board='" + board + '\'' +
                ", bootloader='" + bootloader + '\'' +
                ", device='" + device + '\'' +
                ", display='" + display + '\'' +
                ", deviceFingerprint='" + deviceFingerprint + '\'' +
                ", hardware='" + hardware + '\'' +
                ", host='" + host + '\'' +
                ", radio='" + radio + '\'' +
                ", serial='" + serial + '\'' +
                ", id='" + id + '\'' +
                ", model='" + model + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", product='" + product + '\'' +
                ", supported32BitAbis='" + supported32BitAbis + '\'' +
                ", supported64BitAbis='" + supported64BitAbis + '\'' +
                ", supportedAbis='" + supportedAbis + '\'' +
                ", tags='" + tags + '\'' +
                ", type='" + type + '\'' +
                ", deviceTime=" + deviceTime +
                ", unknown='" + unknown + '\'' +
                ", user='" + user + '\'' +
                ", baseOs='" + baseOs + '\'' +
                ", codename='" + codename + '\'' +
                ", incremental='" + incremental + '\'' +
                ", versionRelease='" + versionRelease + '\'' +
                ", securityPatch='" + securityPatch + '\'' +
                ", sdkInt=" + sdkInt +
                ", subscriberId='" + subscriberId + '\'' +
                ", line1Number='" + line1Number + '\'' +
                ", sdk='" + sdk + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", androidId='" + androidId + '\'' +
                ", deviceSoftwareVersion='" + deviceSoftwareVersion + '\'' +
                ", networkCountryIso='" + networkCountryIso + '\'' +
                ", voiceMailNumber='" + voiceMailNumber + '\'' +
                ", simOperator='" + simOperator + '\'' +
                ", simCountryIso='" + simCountryIso + '\'' +
                ", simSerialNumber='" + simSerialNumber + '\'' +
                ", phoneType=" + phoneType +
                ", networkOperator='" + networkOperator + '\'' +
                ", networkOperatorName='" + networkOperatorName + '\'' +
                ", networkType=" + networkType +
                ", dataState=" + dataState +
                ", screeWidth=" + screeWidth +
                ", screenHeight=" + screenHeight +
                ", density=" + density +
                ", hasCamera=" + hasCamera +
                ", hasCameraFlash=" + hasCameraFlash +
                ", numOfCameras=" + numOfCameras +
                ", locationGPS=" + locationGPS +
                ", locationNetwork=" + locationNetwork +
                ", location=" + location +
                ", gpsEnabled=" + gpsEnabled +
                ", bluetooth=" + bluetooth +
                ", nfc=" + nfc +
                ", audioOutput=" + audioOutput +
                ", backup=" + backup +
                ", fingerprint=" + fingerprint +
                ", microphone=" + microphone +
                ", wifi=" + wifi +
                '}';
    }
}
