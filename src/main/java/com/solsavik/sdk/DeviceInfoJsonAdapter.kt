/*
 * Converts DeviceInfo objects to and from JSON objects with Moshi. fromJson reads the object key
 * by key, matching each name against one option table and storing each value in a local. It
 * records which of the first nine keys were seen in a bit mask, and which optional keys appeared
 * in per-field flags. It then builds DeviceInfo, either through its full constructor or, when any
 * of those nine keys are missing, through a cached reflective constructor that fills in defaults.
 * Finally it copies the remaining fields onto the instance, but only where the JSON supplied them;
 * toJson writes the same 44 keys in table order.
 */
package com.solsavik.sdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import util.MoshiUtil
import util.MoshiUtil.unexpectedNull
import java.lang.reflect.Constructor

/**
 * Resolves its four value adapters from the given Moshi once, when the adapter is created, so
 * every parse and write reuses them instead of looking them up per call.
 */
class DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfo>() {

    /**
     * The position of each name here is the index selectName returns, and the when-branches in
     * fromJson are numbered to match. Inserting or reordering a name means renumbering those
     * branches too; for example, "packageName" sits at index 9 and is handled by branch 9, and
     * "screenDensityNumber" is the last, at 43.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "osName", "name", "buildName", "osVersion", "manufacturer", "hardwareName", "model",
            "apiLevel", "brand", "packageName", "appVersion", "appInstallTime", "appUpdateTime",
            "sdkVersion", "language", "country", "timezone", "deviceType", "screenSize",
            "screenFormat", "screenDensity", "displayWidth", "displayHeight", "connectionType",
            "countryCode", "carrier", "macMd5", "androidId", "isEmulator", "locale",
            "fbAttributionId", "batteryLevel", "systemVolume", "orientation", "bootTime",
            "availableInternalStorage", "totalInternalStorage", "cpuDetails", "isOnCharging",
            "headPhonesPlugged", "ipAddress", "availableMemory", "totalMemory", "screenDensityNumber"
        )

    /**
     * This one adapter reads and writes every non-null String property, not only osName. fromJson
     * turns any null it returns into an error at each call site.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java, emptySet(), "osName"
        )

    /**
     * Resolves the same String type as stringAdapter, but fromJson stores its results as String?
     * without a null check, so an explicit JSON null is kept for the optional fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(), "appVersion"
        )


    /**
     * Resolved for the primitive boolean type and shared by isEmulator and headPhonesPlugged in
     * both directions.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!, emptySet(), "isEmulator"
        )

    /**
     * Resolved for the primitive int type; only screenDensityNumber uses it.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!, emptySet(), "screenDensityNumber"
        )

    @Volatile
    private var constructorRef: Constructor<DeviceInfo>? = null

    /**
     * Returns a fixed label naming DeviceInfo; 32 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("DeviceInfo").append(')')
    }

    /**
     * Keys may arrive in any order; a repeated key keeps the last value read. An explicit null for
     * any non-null property throws the exception built by unexpectedNull, so one bad value fails
     * the whole parse.
     */
    override fun fromJson(reader: JsonReader): DeviceInfo {
        // Bit mask for the nine constructor parameters. It starts at -1 (all 32 bits set), and
        // reading each constructor key clears its own bit, so a bit still set means that parameter
        // was absent. Example: reading only osName and name gives -1 and ~0x1 and ~0x2 =
        // 0xFFFFFFFC.
        var mask0 = -1

        var osName: String? = null

        var name: String? = null
        var buildName: String? = null
        var osVersion: String? = null
        var manufacturer: String? = null
        var hardwareName: String? = null
        var model: String? = null
        var apiLevel: String? = null
        var brand: String? = null
        reader.beginObject()
        var packageName: String? = null
        var appVersion: String? = null

        // Each ...Set flag becomes 1 once its key is present, even when the value is null. These
        // fields are nullable, so the value alone cannot tell an absent key from an explicit JSON
        // null.
        var appVersionSet = 0
        var appInstallTime: String? = null
        var appInstallTimeSet = 0
        var appUpdateTime: String? = null
        var appUpdateTimeSet = 0
        var sdkVersion: String? = null
        var sdkVersionSet = 0
        var language: String? = null
        var languageSet = 0
        var country: String? = null
        var countrySet = 0
        var timezone: String? = null
        var timezoneSet = 0
        var deviceType: String? = null
        var deviceTypeSet = 0
        var screenSize: String? = null
        var screenSizeSet = 0
        var screenFormat: String? = null
        var screenFormatSet = 0
        var screenDensity: String? = null
        var screenDensitySet = 0
        var displayWidth: String? = null
        var displayHeight: String? = null
        var connectionType: String? = null
        var connectionTypeSet = 0
        var countryCode: String? = null
        var countryCodeSet = 0
        var carrier: String? = null
        var carrierSet = 0
        var macMd5: String? = null
        var macMd5Set = 0
        var androidId: String? = null
        var androidIdSet = 0
        // isEmulator, headPhonesPlugged and screenDensityNumber are boxed so that null can mean
        // "key not present". Their branches reject an explicit JSON null, so a null local never
        // means anything else.
        var isEmulator: Boolean? = null
        var locale: String? = null
        var localeSet = 0
        var fbAttributionId: String? = null
        var fbAttributionIdSet = 0
        var batteryLevel: String? = null
        var batteryLevelSet = 0
        var systemVolume: String? = null
        var systemVolumeSet = 0
        var orientation: String? = null
        var orientationSet = 0
        var bootTime: String? = null
        var bootTimeSet = 0
        var availableInternalStorage: String? = null
        var availableInternalStorageSet = 0
        var totalInternalStorage: String? = null
        var totalInternalStorageSet = 0
        var cpuDetails: String? = null
        var isOnCharging: String? = null
        var isOnChargingSet = 0
        var headPhonesPlugged: Boolean? = null
        var ipAddress: String? = null
        var ipAddressSet = 0
        var availableMemory: String? = null
        var availableMemorySet = 0
        var totalMemory: String? = null
        var totalMemorySet = 0
        var screenDensityNumber: Int? = null
        // Visits each name/value pair of the current object; it stops when the reader reaches the
        // closing brace.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a name not in options and leaves that name
                    // unconsumed. Both the name and its value must be skipped, or the next
                    // iteration would misread the stream.
                    reader.skipName()

                    reader.skipValue()
                }

                0 -> {
                    osName = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "osName", "osName", reader
                        )
                    // The bit is cleared only after a non-null read has succeeded, because a null
                    // throws first. A cleared bit therefore always pairs with a non-null local,
                    // which the direct constructor call below relies on.
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "name", "name", reader
                        )
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    buildName = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "buildName", "buildName", reader
                        )
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    osVersion = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "osVersion", "osVersion", reader
                        )
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    manufacturer = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "manufacturer", "manufacturer", reader
                        )
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    hardwareName = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "hardwareName", "hardwareName", reader
                        )
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    model = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "model", "model", reader
                        )
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    apiLevel = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "apiLevel", "apiLevel", reader
                        )
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    brand = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "brand", "brand", reader
                        )
                    // brand owns bit 8 (0x100), the highest of the nine. Bits 9 to 31 are never
                    // cleared, which is why a complete read leaves 0xFFFFFE00.
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    // packageName is not a constructor parameter, so it takes no mask bit. After
                    // the loop, a non-null local alone shows that the key was present.
                    packageName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("packageName", "packageName", reader)
                }

                10 -> {
                    // A JSON null here is stored as null and appVersionSet still becomes 1. The
                    // copy step below therefore overwrites the instance's value with null rather
                    // than keeping its default.
                    appVersion = nullableStringAdapter.fromJson(reader)
                    appVersionSet = 0x1
                }

                11 -> {
                    appInstallTime = nullableStringAdapter.fromJson(reader)
                    appInstallTimeSet = 0x1
                }

                12 -> {
                    appUpdateTime = nullableStringAdapter.fromJson(reader)
                    appUpdateTimeSet = 0x1
                }

                13 -> {
                    sdkVersion = nullableStringAdapter.fromJson(reader)
                    sdkVersionSet = 0x1
                }

                14 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    languageSet = 0x1
                }

                15 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    countrySet = 0x1
                }

                16 -> {
                    timezone = nullableStringAdapter.fromJson(reader)
                    timezoneSet = 0x1
                }

                17 -> {
                    deviceType = nullableStringAdapter.fromJson(reader)
                    deviceTypeSet = 0x1
                }

                18 -> {
                    screenSize = nullableStringAdapter.fromJson(reader)
                    screenSizeSet = 0x1
                }

                19 -> {
                    screenFormat = nullableStringAdapter.fromJson(reader)
                    screenFormatSet = 0x1
                }

                20 -> {
                    screenDensity = nullableStringAdapter.fromJson(reader)
                    screenDensitySet = 0x1
                }

                21 -> {
                    // displayWidth, like displayHeight and cpuDetails, is a non-null property
                    // assigned after construction. Rejecting null here lets a null local stand
                    // only for "key absent".
                    displayWidth = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "displayWidth", "displayWidth", reader
                        )
                }

                22 -> {
                    displayHeight = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "displayHeight", "displayHeight", reader
                        )

                }

                23 -> {
                    connectionType = nullableStringAdapter.fromJson(reader)
                    connectionTypeSet = 0x1
                }

                24 -> {
                    countryCode = nullableStringAdapter.fromJson(reader)
                    countryCodeSet = 0x1
                }

                25 -> {
                    carrier = nullableStringAdapter.fromJson(reader)
                    carrierSet = 0x1
                }

                26 -> {
                    macMd5 = nullableStringAdapter.fromJson(reader)
                    macMd5Set = 0x1
                }

                27 -> {
                    androidId = nullableStringAdapter.fromJson(reader)
                    androidIdSet = 0x1
                }

                // An explicit JSON null is rejected, so isEmulator stays null only when the key
                // never appeared.
                28 -> isEmulator = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "isEmulator", "isEmulator", reader
                )

                29 -> {
                    locale = nullableStringAdapter.fromJson(reader)
                    localeSet = 0x1
                }

                30 -> {
                    fbAttributionId = nullableStringAdapter.fromJson(reader)
                    fbAttributionIdSet = 0x1
                }

                31 -> {
                    batteryLevel = nullableStringAdapter.fromJson(reader)
                    batteryLevelSet = 0x1
                }

                32 -> {
                    systemVolume = nullableStringAdapter.fromJson(reader)
                    systemVolumeSet = 0x1
                }

                33 -> {
                    orientation = nullableStringAdapter.fromJson(reader)
                    orientationSet = 0x1
                }

                34 -> {
                    bootTime = nullableStringAdapter.fromJson(reader)
                    bootTimeSet = 0x1
                }

                35 -> {
                    availableInternalStorage = nullableStringAdapter.fromJson(reader)
                    availableInternalStorageSet = 0x1
                }

                36 -> {
                    totalInternalStorage = nullableStringAdapter.fromJson(reader)
                    totalInternalStorageSet = 0x1
                }

                37 -> {
                    cpuDetails = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "cpuDetails", "cpuDetails", reader
                        )
                }

                38 -> {
                    // Same pattern as the other optional strings: the value may be null, and the
                    // flag records that the key was present.
                    isOnCharging = nullableStringAdapter.fromJson(reader); isOnChargingSet = 0x1
                }

                39 -> headPhonesPlugged = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "headPhonesPlugged", "headPhonesPlugged", reader
                )

                40 -> {
                    ipAddress = nullableStringAdapter.fromJson(reader)
                    ipAddressSet = 0x1
                }

                41 -> {
                    availableMemory = nullableStringAdapter.fromJson(reader)
                    availableMemorySet = 0x1
                }

                42 -> {
                    totalMemory = nullableStringAdapter.fromJson(reader)
                    totalMemorySet = 0x1
                }

                // An explicit JSON null is rejected, so a null screenDensityNumber local later
                // means the key was absent.
                43 -> screenDensityNumber = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull(
                        "screenDensityNumber", "screenDensityNumber", reader
                    )
            }
        }
        // Consumes the closing brace so that the reader sits just past this object for any
        // enclosing parse.
        reader.endObject()
        // Reads the cached field once, so the null check and the use below see the same reference
        // even if another thread stores one meanwhile.
        val localConstructor: Constructor<DeviceInfo>? = constructorRef
        // 0xfffffe00.toInt() is -512, with bits 0–8 clear and all others set, so the two are equal
        // only when all nine constructor keys were read. Example: if model is missing, bit 6
        // (0x40) stays set, mask0 is 0xFFFFFE40, and the reflective branch runs instead.
        val result = if (mask0 == 0xfffffe00.toInt()) {
            // All constructor parameters were read, invoke the constructor directly
            DeviceInfo(
                osName = osName ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                name = name ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                buildName = buildName ?: throw NullPointerException(
                    "null cannot be cast to non-null type kotlin.String"
                ),
                osVersion = osVersion ?: throw NullPointerException(
                    "null cannot be cast to non-null type kotlin.String"
                ),
                manufacturer = manufacturer ?: throw NullPointerException(
                    "null cannot be cast to non-null type kotlin.String"
                ),
                hardwareName = hardwareName ?: throw NullPointerException(
                    "null cannot be cast to non-null type kotlin.String"
                ),
                model = model ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                apiLevel = apiLevel ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                brand = brand ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (includes marker type)
            val constructor = localConstructor ?: DeviceInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            // Passes mask0 as Kotlin's defaults mask: each set bit among 0–8 makes the constructor
            // ignore the null passed in that position and use the parameter's declared default.
            // The final null fills the marker parameter, which the signature needs but which
            // carries no value.
            constructor.newInstance(
                osName,
                name,
                buildName,
                osVersion,
                manufacturer,
                hardwareName,
                model,
                apiLevel,
                brand,
                mask0,
                null
            )

        }.apply {
            // Keeps whatever packageName the new instance already holds unless the JSON supplied a
            // value; an explicit null was already rejected during the read.
            this.packageName = if (packageName != null) packageName else this.packageName
            // Assigns only when the key appeared. An explicit null therefore clears the property,
            // while an absent key leaves the instance's own value unchanged; the same rule applies
            // to every ...Set check below.
            if (appVersionSet != 0) {
                this.appVersion = appVersion
            }
            if (appInstallTimeSet != 0) {
                this.appInstallTime = appInstallTime
            }
            if (appUpdateTimeSet != 0) {
                this.appUpdateTime = appUpdateTime
            }
            if (sdkVersionSet != 0) {
                this.sdkVersion = sdkVersion
            }
            if (languageSet != 0) {
                this.language = language
            }
            if (countrySet != 0) {
                this.country = country
            }
            if (timezoneSet != 0) {
                this.timezone = timezone
            }
            if (deviceTypeSet != 0) {
                this.deviceType = deviceType
            }
            if (screenSizeSet != 0) {
                this.screenSize = screenSize
            }
            if (screenFormatSet != 0) {
                this.screenFormat = screenFormat
            }
            if (screenDensitySet != 0) {
                this.screenDensity = screenDensity
            }
            // Uses the same null-means-absent rule as packageName, so widths and heights missing
            // from the JSON keep the instance's values.
            this.displayWidth = if (displayWidth != null) displayWidth else this.displayWidth
            this.displayHeight = if (displayHeight != null) displayHeight else this.displayHeight
            if (connectionTypeSet != 0) {
                this.connectionType = connectionType
            }
            if (countryCodeSet != 0) {
                this.countryCode = countryCode
            }
            if (carrierSet != 0) {
                this.carrier = carrier
            }
            if (macMd5Set != 0) {
                this.macMd5 = macMd5
            }
            if (androidIdSet != 0) {
                this.androidId = androidId
            }
            // The Elvis keeps the instance's current isEmulator when the key was absent, because
            // the read branch never leaves a JSON null in the local.
            this.isEmulator = isEmulator ?: this.isEmulator
            if (localeSet != 0) {
                this.locale = locale
            }
            if (fbAttributionIdSet != 0) {
                this.fbAttributionId = fbAttributionId
            }
            if (batteryLevelSet != 0) {
                this.batteryLevel = batteryLevel
            }
            if (systemVolumeSet != 0) {
                this.systemVolume = systemVolume
            }
            if (orientationSet != 0) {
                this.orientation = orientation
            }
            if (bootTimeSet != 0) {
                this.bootTime = bootTime
            }
            if (availableInternalStorageSet != 0) {
                this.availableInternalStorage = availableInternalStorage
            }
            if (totalInternalStorageSet != 0) {
                this.totalInternalStorage = totalInternalStorage
            }
            // cpuDetails is overwritten only by a value actually read; null here can only mean the
            // key was absent.
            this.cpuDetails = if (cpuDetails != null) cpuDetails else this.cpuDetails
            if (isOnChargingSet != 0) {
                this.isOnCharging = isOnCharging
            }
            // The same absent-key rule applies to headPhonesPlugged, whose local is boxed so that
            // null can signal absence.
            this.headPhonesPlugged = headPhonesPlugged ?: this.headPhonesPlugged
            if (ipAddressSet != 0) {
                this.ipAddress = ipAddress
            }
            if (availableMemorySet != 0) {
                this.availableMemory = availableMemory
            }
            if (totalMemorySet != 0) {
                this.totalMemory = totalMemory
            }
            // Because the local is a boxed Int, an absent key keeps the instance's value rather
            // than writing 0.
            this.screenDensityNumber = screenDensityNumber ?: this.screenDensityNumber
        }

        // The instance returned has had every field present in the JSON applied on top of its
        // constructor values and defaults.
        return result


    }

    /**
     * Writes value_ as one JSON object containing every key from the option table, in table order
     * and through the same adapters fromJson reads with.
     */
    override fun toJson(
        writer: JsonWriter, value_: DeviceInfo?
    ) {
        // Rejects null instead of emitting a JSON null. As the message says, callers that must
        // write null wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property below is written between this and endObject, so an exception from any
        // value adapter leaves the object unclosed in the writer.
        writer.beginObject()
        writer.name("osName")
        stringAdapter.toJson(writer, value_.osName)

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.name("buildName")
        stringAdapter.toJson(writer, value_.buildName)

        writer.name("osVersion")
        stringAdapter.toJson(writer, value_.osVersion)

        writer.name("manufacturer")
        stringAdapter.toJson(writer, value_.manufacturer)

        writer.name("hardwareName")
        stringAdapter.toJson(writer, value_.hardwareName)

        writer.name("model")
        stringAdapter.toJson(writer, value_.model)

        writer.name("apiLevel")
        stringAdapter.toJson(writer, value_.apiLevel)

        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)

        writer.name("packageName")
        // packageName goes through the non-null adapter, matching fromJson, which rejects null for
        // this key.
        stringAdapter.toJson(writer, value_.packageName)

        writer.name("appVersion")
        // For nullable properties a null is handed to nullableStringAdapter. Whether the key then
        // appears with null in the output is up to the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.appVersion)

        writer.name("appInstallTime")
        nullableStringAdapter.toJson(writer, value_.appInstallTime)

        writer.name("appUpdateTime")
        nullableStringAdapter.toJson(writer, value_.appUpdateTime)

        writer.name("sdkVersion")
        nullableStringAdapter.toJson(writer, value_.sdkVersion)

        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)

        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)

        writer.name("timezone")
        nullableStringAdapter.toJson(writer, value_.timezone)

        writer.name("deviceType")
        nullableStringAdapter.toJson(writer, value_.deviceType)

        writer.name("screenSize")
        nullableStringAdapter.toJson(writer, value_.screenSize)

        writer.name("screenFormat")
        nullableStringAdapter.toJson(writer, value_.screenFormat)

        writer.name("screenDensity")
        nullableStringAdapter.toJson(writer, value_.screenDensity)

        writer.name("displayWidth")
        // displayWidth and displayHeight use the non-null adapter, in line with their null checks
        // in fromJson.
        stringAdapter.toJson(writer, value_.displayWidth)

        writer.name("displayHeight")
        stringAdapter.toJson(writer, value_.displayHeight)

        writer.name("connectionType")
        nullableStringAdapter.toJson(writer, value_.connectionType)

        writer.name("countryCode")
        nullableStringAdapter.toJson(writer, value_.countryCode)

        writer.name("carrier")
        nullableStringAdapter.toJson(writer, value_.carrier)

        writer.name("macMd5")
        nullableStringAdapter.toJson(writer, value_.macMd5)

        writer.name("androidId")
        nullableStringAdapter.toJson(writer, value_.androidId)

        writer.name("isEmulator")
        // The primitive boolean adapter writes both isEmulator and, below, headPhonesPlugged.
        booleanAdapter.toJson(writer, value_.isEmulator)

        writer.name("locale")
        nullableStringAdapter.toJson(writer, value_.locale)

        writer.name("fbAttributionId")
        nullableStringAdapter.toJson(writer, value_.fbAttributionId)

        writer.name("batteryLevel")
        nullableStringAdapter.toJson(writer, value_.batteryLevel)

        writer.name("systemVolume")
        nullableStringAdapter.toJson(writer, value_.systemVolume)

        writer.name("orientation")
        nullableStringAdapter.toJson(writer, value_.orientation)

        writer.name("bootTime")
        nullableStringAdapter.toJson(writer, value_.bootTime)

        writer.name("availableInternalStorage")
        nullableStringAdapter.toJson(writer, value_.availableInternalStorage)

        writer.name("totalInternalStorage")
        nullableStringAdapter.toJson(writer, value_.totalInternalStorage)

        writer.name("cpuDetails")
        // cpuDetails is written with the non-null adapter, matching the null rejection in
        // fromJson.
        stringAdapter.toJson(writer, value_.cpuDetails)

        writer.name("isOnCharging")
        nullableStringAdapter.toJson(writer, value_.isOnCharging)

        writer.name("headPhonesPlugged")
        booleanAdapter.toJson(writer, value_.headPhonesPlugged)

        writer.name("ipAddress")
        nullableStringAdapter.toJson(writer, value_.ipAddress)

        writer.name("availableMemory")
        nullableStringAdapter.toJson(writer, value_.availableMemory)

        writer.name("totalMemory")
        nullableStringAdapter.toJson(writer, value_.totalMemory)

        writer.name("screenDensityNumber")
        // The int value is the last property written, mirroring its place at index 43 in the
        // option table.
        intAdapter.toJson(writer, value_.screenDensityNumber)

        // Closes the object opened by beginObject, leaving the writer balanced for whatever it
        // writes next.
        writer.endObject()
    }
}
