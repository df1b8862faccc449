package com.huawei.cloud.iot.simulator;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.Context;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.eclipse.californium.core.network.config.NetworkConfig;

/**
 * Starts the simulator once per test JVM on headless JavaFX (Monocle) through Main.start, and runs
 * controller calls on the JavaFX thread. Once only, because the loggers keep the first controllers.
 */
final class SimulatorFx {
    static Stage stage;

    private SimulatorFx() {
    }

    /**
     * A second call returns at once with the first stage. Synchronized, so two test classes
     * starting together cannot both run Main.start.
     */
    static synchronized void start() throws Exception {
        if (stage != null) {
            return;
        }
        // keeps Californium from writing Californium.properties into the working directory
        NetworkConfig.setStandard(NetworkConfig.createStandardWithoutFile());
        // These must be set before Platform.startup, because the toolkit picks its platform when
        // it starts.
        System.setProperty("glass.platform", "Monocle");
        System.setProperty("monocle.platform", "Headless");
        System.setProperty("prism.order", "sw");
        CountDownLatch started = new CountDownLatch(1);
        try {
            Platform.startup(started::countDown);
            // The result of await is ignored, so a toolkit that is slow to start is caught later
            // by the 30 s limit in onFx.
            started.await(20, TimeUnit.SECONDS);
        } catch (IllegalStateException alreadyStarted) {
            // another test class of this JVM started the toolkit
        }
        // This keeps the JavaFX thread alive when the last window closes, so later tests can still
        // queue work on it.
        Platform.setImplicitExit(false);
        stage = onFx(() -> {
            Stage s = new Stage();
            new Main().start(s);
            return s;
        });
    }

    /**
     * Never call this from the JavaFX thread: the task would sit behind the blocked caller and end
     * in a TimeoutException after 30 s. A failure in call comes back as an ExecutionException.
     */
    static <T> T onFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    static void runFx(Callable<?> call) throws Exception {
        onFx(call);
    }

    /**
     * Looks up by simple class name. Gives null when no entry exists, and throws
     * ClassCastException when the entry is of another class.
     */
    static <T> T controller(Class<T> type) {
        return type.cast(Context.controllersMap.get(type.getSimpleName()));
    }

    /** The text of a language key in the language the program currently shows. */
    static String text(String key) {
        return ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue(key);
    }

    /**
     * Polls every 50 ms and checks once more after the deadline. A millis of 0 or less gives a
     * single check.
     */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
