package com.amazonaws.ivs.broadcast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Mixer object is used to add and remove slots, and transition devices and slots.
 */
public class Mixer {
    /**
     * Source of transition ids. getAndIncrement hands out 0, 1, 2 and so on, and they are never
     * reused.
     */
    private AtomicLong transactionId;
    /**
     * Maps a transition id to its completion Runnable. Only transitions that were given a
     * completion get an entry, and onComplete removes the entry and then runs it. Access is
     * guarded by synchronizing on this map.
     */
    private HashMap<Long, Runnable> completion;
    private TypedLambda<Boolean> checkThread;
    private long sessionHandle;

    Mixer(long sessionHandle, TypedLambda<Boolean> checkThread) {
        this.sessionHandle = sessionHandle;
        this.checkThread = checkThread;
        transactionId = new AtomicLong(0);
        completion = new HashMap<>();
    }

    /**
     * Returns which Slot ID is bound to the specified device.
     * @param sessionHandle Native session handle.
     * @param tag Tag of the input device.
     * @return Slot on which the device is bound, or null for none.
     */
    private native String getDeviceBinding(long sessionHandle, String tag);

    /**
     * Returns a list devices bound to any layer on the specified slot.
     * @param sessionHandle Native session handle.
     * @param slotName Slot name to query for devices.
     * @return Array of devices on specified slot.
     */
    private native String[] getSlotBinding(long sessionHandle, String slotName);

    /**
     * Adds a slot to the mixer.
     * @param sessionHandle Native session handle.
     * @param slot Slot to add.
     * @return true for success, false for failure.
     */
    private native boolean addSlot(long sessionHandle, BroadcastConfiguration.Mixer.Slot slot);

    private native boolean bind(long sessionHandle, String tag, int type, String slotName);

    /**
     * Retrieves a list of Slots specifying layout and bound devices.
     * @param sessionHandle Native session handle.
     * @return array of slots belonging to the mixer.
     */
    private native BroadcastConfiguration.Mixer.Slot[] getSlots(long sessionHandle);

    /**
     * Removes the slot from the mixer.
     * @param sessionHandle Native session handle.
     * @param slotName Slot name to check.
     * @return true for success, false for failure.
     */
    private native boolean removeSlot(long sessionHandle, String slotName);

    /**
     * Changes properties of a slot.
     * @param sessionHandle Native session handle.
     * @param slotName Name of slot to update.
     * @param update Properties of the slot to update.
     * @param duration Amount of time to take to transition (pass 0 for instant).
     * @param transactionId This is an incremented value that is passed back to
     *                      onComplete to indicate completion.
     * @return true for success, false for failure.
     */
    private native boolean transition(long sessionHandle, String slotName, BroadcastConfiguration.Mixer.Slot update, double duration, long transactionId);

    /**
     * Removes the specified device from any slot it's bound to.
     * @param sessionHandle Native session handle.
     * @param tag Tag of the device.
     * @return true for success, false for failure.
     */
    private native boolean unbind(long sessionHandle, String tag);

    /*
     * Called from the mixer backend to report when a transition has been completed.
     */
    @SuppressWarnings("unused")
    private void onComplete(long transactionId) {
        // An id with no stored Runnable is ignored. The Runnable runs on whatever thread the
        // backend calls onComplete from.
        Runnable completion;
        synchronized (this.completion) {
            completion = this.completion.remove(transactionId);
        }
        if(completion != null) {
            completion.run();
        }
    }

    /**
     * Returns a list devices bound to any layer on the specified slot.
     * @param slotName Slot name to query for devices.
     * @return Array of devices on specified slot. Empty if there are no devices on specified slot.
     */
    private String[] getSlotBindings(String slotName) {
        // An invalid slot name returns an empty array without reaching the native side.
        if(!BroadcastConfiguration.validateSlotName(slotName)) {
            return new String[] {};
        }

        checkThread.op(false);

        String[] result = getSlotBinding(sessionHandle, slotName);
        // A null result from the native side becomes an empty array, so callers never see null.
        return result == null ? new String[]{} : result;
    }

    /**
     * Binds a device to a slot.
     * @param device Device. Cannot be null.
     * @param slotName Slot name to bind to the specified device.
     * @return true for success, false for failure.
     */
    public boolean bind(Device device, String slotName) {
        // A null device throws, whereas an invalid slot name only returns false.
        if(device == null)
            throw new IllegalArgumentException(("Device cannot be null"));
        if(!BroadcastConfiguration.validateSlotName(slotName)) {
            return false;
        }

        // bind, transition and unbind pass true to the thread check, while queries and slot
        // add/remove pass false.
        checkThread.op(true);

        // The device type crosses to native code as its ordinal, so reordering the DeviceType
        // constants changes the value the native side receives.
        return bind(sessionHandle, device.getTag(), device.getDescriptor().type.ordinal(), slotName);
    }

    /**
     * Adds a slot to the mixer.
     * @param slot Slot to add.
     * @return true for success, false for failure.
     */
    public boolean addSlot(BroadcastConfiguration.Mixer.Slot slot) {
        checkThread.op(false);

        // Unlike the other slot methods, no slot-name validation happens here.
        return addSlot(sessionHandle, slot);
    }

    /**
     * Returns which Slot ID is bound to the specified device.
     * @param device Input device. Cannot be null.
     * @return Slot on which the device is bound, or null for none.
     * @see #getSlots()
     */
    public String getDeviceBinding(Device device) {
        if(device == null)
            throw new IllegalArgumentException(("Device cannot be null"));

        checkThread.op(false);
        return getDeviceBinding(sessionHandle, device.getTag());
    }

    /**
     * Retrieves a list of Slots specifying layout and bound devices.
     * @return array of slots belonging to the mixer.
     */
    public BroadcastConfiguration.Mixer.Slot[] getSlots() {
        checkThread.op(false);

        return getSlots(sessionHandle);
    }

    /**
     * Removes the slot from the mixer.
     * @param slotName Slot name to check.
     * @return true for success, false for failure.
     */
    public boolean removeSlot(String slotName) {
        if(!BroadcastConfiguration.validateSlotName(slotName)) {
            return false;
        }

        checkThread.op(false);
        return removeSlot(sessionHandle, slotName);
    }

    /**
     * Changes properties of a slot.
     * @param slotName Name of slot to update.
     * @param update Properties of the slot to update.
     * @param duration Amount of time to take to transition (pass 0 for instant).
     * @param completion Runnable to execute when the transition is completed.
     * @return true for success, false for failure.
     */
    public boolean transition(String slotName, BroadcastConfiguration.Mixer.Slot update, double duration, Runnable completion) {
        // Here the thread check runs before slot-name validation, so it also runs for calls that
        // then return false.
        checkThread.op(true);
        if(!BroadcastConfiguration.validateSlotName(slotName)) {
            return false;
        }
        // An id is consumed even when there is no completion to register.
        long transactionId = this.transactionId.getAndIncrement();
        if(completion != null) {
            // Registered before the native call, so a completion reported while that call is still
            // running is already found.
            synchronized (this.completion) {
                this.completion.put(transactionId, completion);
            }
        }
        return transition(sessionHandle, slotName, update, duration, transactionId);
    }

    /**
     * Removes the specified device from any slot it's bound to.
     * @param device Device. Cannot be null.
     * @return true for success, false for failure.
     */
    public boolean unbind(Device device) {
        if(device == null)
            throw new IllegalArgumentException(("Device cannot be null"));
        checkThread.op(true);
        return unbind(sessionHandle, device.getTag());
    }
}
