/*
 * Checks how BootManager hands boot handles to its delegate: one handle is registered before any
 * delegate is set, two delegates are set in turn, and one handle is registered afterwards.
 * HostBootManager plays the delegate, keeping handles and running each for a stage.
 * RecordingHandle logs every stage it is given.
 */
package com.huawei.bsp.bootstage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Handles registered with BootManager reach the IBootManager that is set first, which runs
 * them for a boot stage.
 */
public class BootManagerTest {
    /** A minimal host boot manager: keeps the handles and runs them for a stage. */
    static class HostBootManager implements IBootManager {
        final List<BootHandle> handles = new ArrayList<BootHandle>();

        @Override
        public void registerBootHandle(BootHandle handle) {
            handles.add(handle);
        }

        /**
         * Runs every handle even after one returns false, because &= does not short-circuit. The
         * result is true only if all handles returned true.
         */
        boolean process(String stage) {
            boolean ok = true;
            for (BootHandle h : handles) {
                ok &= h.onProcess(stage);
            }
            return ok;
        }
    }

    @SyncHandle
    static class RecordingHandle implements BootHandle {
        final List<String> stages = new ArrayList<String>();

        @Override
        public boolean onProcess(String stage) {
            stages.add(stage);
            return true;
        }

        @Override
        public String getName() {
            return "recording";
        }
    }

    @Test
    public void forwardsHandlesToTheFirstDelegateOnly() {
        BootManager manager = (BootManager) BootManager.instance();
        RecordingHandle early = new RecordingHandle();
        manager.registerBootHandle(early);

        HostBootManager host = new HostBootManager();
        manager.setImpl(host);
        // This second setImpl must have no effect. The count of one on host shows that the later
        // handle went to the first delegate.
        manager.setImpl(new HostBootManager());
        RecordingHandle handle = new RecordingHandle();
        manager.registerBootHandle(handle);

        assertEquals(1, host.handles.size());
        assertTrue(host.process(BootHandle.STAGE_ACTIVE_SERVICE));
        assertEquals(BootHandle.STAGE_ACTIVE_SERVICE, handle.stages.get(0));
        // The handle registered before any delegate existed is not replayed to the delegate, so it
        // never sees the stage.
        assertTrue(early.stages.isEmpty());
    }
}
