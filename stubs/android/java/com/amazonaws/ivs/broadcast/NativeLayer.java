/*
 * Stand-in for the Amazon IVS broadcast SDK's native library, which is not served here. The SDK's Java
 * layer (src/main/java/com/amazonaws/ivs/broadcast) calls its native methods; the stand-in native library
 * (stubs/android/native/ivsbroadcast.c) hands each call here. Stages live in this process: a participant
 * joins the stage its token names, is told of the others there, publishes the devices its Stage attached,
 * and the others subscribe to it and get its streams (which carry no media), as the real service would.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class NativeLayer {
    private NativeLayer() {}

    /** One Stage object of this process: who it is on which stage, and what it publishes. */
    private static final class Member {
        final Stage stage;
        final Context context;
        String stageArn;
        String participantId;
        boolean canPublish;
        boolean canSubscribe;
        final Map<String, String> attributes = new LinkedHashMap<>();
        boolean joined;
        boolean published;
        /** Remote streams handed to this member, by the participant they come from. */
        final Map<String, List<StageStream>> subscribed = new HashMap<>();

        Member(Stage stage, Context context) {
            this.stage = stage;
            this.context = context;
        }
    }

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Member> members = new LinkedHashMap<>();

    static synchronized long stageInstantiate(Object stage, Object context, Object packageName, Object configuration, Object logLevel) {
        long handle = nextHandle.getAndIncrement();
        members.put(handle, new Member((Stage) stage, ((Context) context).getApplicationContext()));
        return handle;
    }

    static void stageCleanup() {
    }

    /**
     * Reads the participant token (a JWT: its payload names the participant, the stage, the capabilities,
     * the attributes and the expiry), then connects: CONNECTING, CONNECTED, the local participant, and
     * the participants already on that stage.
     */
    static synchronized void stageJoin(Object stage, long handle, Object token) {
        Member member = members.get(handle);
        if (member == null) {
            throw new BroadcastException("Stage", ErrorType.ERROR_INVALID_STATE, -1, "Unknown stage", true);
        }
        JSONObject claims = claims((String) token);
        if (claims.optLong("exp", Long.MAX_VALUE) * 1000 < System.currentTimeMillis()) {
            throw new BroadcastException("Stage", ErrorType.ERROR_INVALID_PARAMETER, 1, "The participant token has expired", true);
        }
        JSONObject capabilities = claims.optJSONObject("capabilities");
        member.participantId = claims.optString("jti");
        member.stageArn = claims.optString("resource");
        member.canPublish = capabilities != null && capabilities.optBoolean("allow_publish");
        member.canSubscribe = capabilities != null && capabilities.optBoolean("allow_subscribe");
        member.attributes.clear();
        JSONObject attributes = claims.optJSONObject("attributes");
        if (attributes != null) {
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                member.attributes.put(key, attributes.optString(key));
            }
        }
        member.joined = true;
        call(member.stage, "onConnectionStateChanged", Stage.ConnectionState.CONNECTING, null);
        call(member.stage, "onConnectionStateChanged", Stage.ConnectionState.CONNECTED, null);
        call(member.stage, "onJoinedStage", info(member, true));
        for (Member other : others(member)) {
            call(member.stage, "onParticipantJoined", info(other, false));
            if (other.published) {
                call(member.stage, "onParticipantStateChanged", other.participantId, Stage.PublishState.PUBLISHED, audioMuted(other), videoStopped(other));
            }
            call(other.stage, "onParticipantJoined", info(member, false));
        }
    }

    static synchronized void stageLeave(Object stage, long handle) {
        Member member = members.get(handle);
        if (member == null || !member.joined) return;
        stageUnpublish(stage, handle);
        member.joined = false;
        member.subscribed.clear();
        for (Member other : others(member)) {
            other.subscribed.remove(member.participantId);
            call(other.stage, "onParticipantLeft", member.participantId);
        }
        call(member.stage, "onConnectionStateChanged", Stage.ConnectionState.DISCONNECTED, null);
    }

    /** Publishes (or re-announces, after a mute or a device change) what the member's Stage attached. */
    static synchronized boolean stagePublish(Object stage, long handle) {
        Member member = members.get(handle);
        if (member == null || !member.joined || !member.canPublish) return false;
        if (!member.published) {
            call(member.stage, "onPublishStateChanged", Stage.PublishState.ATTEMPTING_PUBLISH);
        }
        member.published = true;
        call(member.stage, "onPublishStateChanged", Stage.PublishState.PUBLISHED);
        for (Member other : others(member)) {
            call(other.stage, "onParticipantStateChanged", member.participantId, Stage.PublishState.PUBLISHED, audioMuted(member), videoStopped(member));
            if (other.subscribed.containsKey(member.participantId)) {
                subscribe(other, member);
            }
        }
        return true;
    }

    static synchronized void stageUnpublish(Object stage, long handle) {
        Member member = members.get(handle);
        if (member == null || !member.published) return;
        member.published = false;
        call(member.stage, "onPublishStateChanged", Stage.PublishState.NOT_PUBLISHED);
        for (Member other : others(member)) {
            List<StageStream> streams = other.subscribed.remove(member.participantId);
            if (streams != null && !streams.isEmpty()) {
                call(other.stage, "onStreamsRemoved", member.participantId, streams.toArray(new StageStream[0]));
            }
            call(other.stage, "onParticipantStateChanged", member.participantId, Stage.PublishState.NOT_PUBLISHED, false, false);
            call(other.stage, "onParticipantSubscribeStateChanged", member.participantId, Stage.SubscribeState.NOT_SUBSCRIBED);
        }
    }

    static synchronized boolean stageSubscribe(Object stage, long handle, Object participantId) {
        Member member = members.get(handle);
        Member publisher = byParticipant(member, (String) participantId);
        if (member == null || publisher == null || !member.canSubscribe || !publisher.published) return false;
        subscribe(member, publisher);
        return true;
    }

    static synchronized void stageUnsubscribe(Object stage, long handle, Object participantId) {
        Member member = members.get(handle);
        if (member == null) return;
        List<StageStream> streams = member.subscribed.remove((String) participantId);
        if (streams != null && !streams.isEmpty()) {
            call(member.stage, "onStreamsRemoved", participantId, streams.toArray(new StageStream[0]));
        }
        call(member.stage, "onParticipantSubscribeStateChanged", participantId, Stage.SubscribeState.NOT_SUBSCRIBED);
    }

    static void stageVideoPaused(Object stage, long handle, Object participantId, boolean paused) {
    }

    static synchronized void sessionRelease(Object session, long handle) {
        Member member = members.get(handle);
        if (member != null && member.joined) stageLeave(member.stage, handle);
        members.remove(handle);
    }

    /** Gives the subscriber one stream per kind of device the publisher attached, once. */
    private static void subscribe(Member subscriber, Member publisher) {
        List<StageStream> streams = subscriber.subscribed.get(publisher.participantId);
        boolean first = streams == null;
        if (first) {
            streams = new ArrayList<>();
            subscriber.subscribed.put(publisher.participantId, streams);
            call(subscriber.stage, "onParticipantSubscribeStateChanged", publisher.participantId, Stage.SubscribeState.ATTEMPTING_SUBSCRIBE);
            call(subscriber.stage, "onParticipantSubscribeStateChanged", publisher.participantId, Stage.SubscribeState.SUBSCRIBED);
        }
        List<StageStream> added = new ArrayList<>();
        boolean hasAudio = false, hasVideo = false;
        for (StageStream stream : streams) {
            hasAudio |= stream instanceof AudioStageStream;
            hasVideo |= stream instanceof ImageStageStream;
        }
        for (StageStream local : published(publisher)) {
            if (local.getStreamType() == StageStream.Type.AUDIO && !hasAudio) {
                added.add(remoteAudio(subscriber, publisher));
                hasAudio = true;
            } else if (local.getStreamType() == StageStream.Type.VIDEO && !hasVideo) {
                added.add(remoteVideo(subscriber, publisher));
                hasVideo = true;
            }
        }
        if (!added.isEmpty()) {
            streams.addAll(added);
            call(subscriber.stage, "onStreamsAdded", publisher.participantId, added.toArray(new StageStream[0]));
        }
    }

    private static StageStream remoteVideo(Member subscriber, Member publisher) {
        Device.Descriptor descriptor = ParticipantImageSource.createParticipantDescriptor(publisher.stageArn, publisher.participantId, false);
        SurfaceTexture texture = new SurfaceTexture(0);
        Handler handler = new Handler(Looper.getMainLooper());
        Device source = construct(ParticipantImageSource.class, new Class<?>[] {Device.Descriptor.class, Context.class, Surface.class,
                SurfaceTexture.class, Handler.class, String.class, long.class},
                descriptor, subscriber.context, new Surface(texture), texture, handler, descriptor.urn, nextHandle.getAndIncrement());
        return construct(ImageStageStream.class, new Class<?>[] {Device.class, String.class}, source, publisher.participantId);
    }

    private static StageStream remoteAudio(Member subscriber, Member publisher) {
        Device.Descriptor descriptor = ParticipantImageSource.createParticipantDescriptor(publisher.stageArn, publisher.participantId, true);
        Device source = construct(ParticipantAudioSource.class, new Class<?>[] {Device.Descriptor.class, Context.class, String.class, long.class},
                descriptor, subscriber.context, descriptor.urn, nextHandle.getAndIncrement());
        return new AudioStageStream(source, publisher.participantId);
    }

    /** The streams the publisher's Stage holds for its local participant. */
    @SuppressWarnings("unchecked")
    private static List<StageStream> published(Member publisher) {
        Map<String, Object> participants = (Map<String, Object>) field(publisher.stage, Stage.class, "participantsMap");
        Object local = participants.get(publisher.participantId);
        return local == null ? new ArrayList<>() : new ArrayList<>(((StageParticipant) local).streams);
    }

    private static boolean audioMuted(Member member) {
        for (StageStream stream : published(member)) {
            if (stream.getStreamType() == StageStream.Type.AUDIO) return stream.getMuted();
        }
        return true;
    }

    private static boolean videoStopped(Member member) {
        for (StageStream stream : published(member)) {
            if (stream.getStreamType() == StageStream.Type.VIDEO) return stream.getMuted();
        }
        return true;
    }

    private static List<Member> others(Member member) {
        List<Member> list = new ArrayList<>();
        for (Member other : members.values()) {
            if (other != member && other.joined && other.stageArn.equals(member.stageArn)) list.add(other);
        }
        return list;
    }

    private static Member byParticipant(Member member, String participantId) {
        if (member == null) return null;
        for (Member other : others(member)) {
            if (other.participantId.equals(participantId)) return other;
        }
        return null;
    }

    private static ParticipantInfo info(Member member, boolean local) {
        ParticipantInfo info = new ParticipantInfo(member.participantId, member.canPublish, member.canSubscribe, local);
        info.userInfo.putAll(member.attributes);
        return info;
    }

    private static JSONObject claims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        try {
            if (parts.length != 3) throw new JSONException("not a JWT");
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
        } catch (JSONException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            throw new BroadcastException("Stage", ErrorType.ERROR_INVALID_PARAMETER, 2, "The participant token is not valid", true);
        }
    }

    // Media: the frames and samples that would flow here don't exist in this stand-in.

    static void streamVideoConfiguration(Object stream, long handle, Object configuration) {
    }

    static void streamStats(Object stream, long handle, Object participantId, boolean audio) {
    }

    static void previewMirrored(Object view, long handle, boolean mirrored) {
    }

    static void previewShape(Object view, long handle, int width, int height) {
    }

    static void previewDestroyed(Object view, long handle) {
    }

    private static final Map<String, String> bindings = new HashMap<>();

    static synchronized Object mixerDeviceBinding(Object mixer, long handle, Object tag) {
        return bindings.get(handle + "/" + tag);
    }

    static synchronized Object mixerSlotBinding(Object mixer, long handle, Object slot) {
        List<String> tags = new ArrayList<>();
        for (Map.Entry<String, String> entry : bindings.entrySet()) {
            if (entry.getKey().startsWith(handle + "/") && entry.getValue().equals(slot)) {
                tags.add(entry.getKey().substring(entry.getKey().indexOf('/') + 1));
            }
        }
        return tags.toArray(new String[0]);
    }

    static boolean mixerAddSlot(Object mixer, long handle, Object slot) {
        return true;
    }

    static synchronized boolean mixerBind(Object mixer, long handle, Object tag, int type, Object slot) {
        bindings.put(handle + "/" + tag, (String) slot);
        return true;
    }

    static Object mixerSlots(Object mixer, long handle) {
        return new BroadcastConfiguration.Mixer.Slot[] {new BroadcastConfiguration.Mixer.Slot()};
    }

    static boolean mixerRemoveSlot(Object mixer, long handle, Object slot) {
        return true;
    }

    static boolean mixerTransition(Object mixer, long handle, Object slot, Object update, double duration, long id) {
        return true;
    }

    static synchronized boolean mixerUnbind(Object mixer, long handle, Object tag) {
        return bindings.remove(handle + "/" + tag) != null;
    }

    static void surfaceUpdated(Object source, long handle) {
    }

    static void surfaceFrameHint(Object source, long handle, boolean active) {
    }

    static void surfaceRotation(Object source, long handle, float degrees) {
    }

    static void surfaceBufferSize(Object source, long handle, int width, int height) {
    }

    static Object surfacePreview(Object source, long handle, Object context, float width, float height, int mode) {
        return new ImagePreviewView((Context) context, new SurfaceTexture(0), handle);
    }

    static void audioGain(Object source, long handle, float gain) {
    }

    // The native library calls the Java layer's private callbacks; so does this stand-in.

    private static void call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    method.invoke(target, args);
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name, e);
                }
            }
        }
        throw new IllegalStateException("No " + name + " on " + target.getClass());
    }

    private static Object field(Object target, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T construct(Class<?> type, Class<?>[] parameters, Object... args) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(parameters);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName(), e);
        }
    }
}
