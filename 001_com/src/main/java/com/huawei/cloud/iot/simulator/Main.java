/*
 * JavaFX entry point: main hands control to Application.launch, which calls start on the FX
 * application thread. start loads the main FXML view from the classpath and shows it in a fixed
 * 1024 by 600, non-resizable window with a stylesheet and an icon.
 */
package com.huawei.cloud.iot.simulator;

import java.util.Objects;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class Main extends Application {

    @Override
    public void start(Stage primaryStage) throws Exception {
        // requireNonNull makes a missing classpath resource fail here at startup with
        // NullPointerException instead of later.
        Parent root = FXMLLoader.
                load(Objects.requireNonNull(getClass().getClassLoader().
                        getResource("view/main-index.fxml")));
        primaryStage.setTitle("IoT Simulator Contoso 2019");
        final Scene scene = new Scene(root, 1024, 600);
        scene.getStylesheets().add(Objects.requireNonNull(getClass().getClassLoader().
                getResource("css/bootstrap3.css")).toExternalForm());
        primaryStage.setScene(scene);
        primaryStage.getIcons().add(new Image(Objects.requireNonNull(getClass().getClassLoader().
                getResourceAsStream("img/Huawei_logo.png"))));
        primaryStage.setFullScreen(false);
        primaryStage.setResizable(false);
        primaryStage.show();
    }


    public static void main(String[] args) {
        launch(args);
    }
}
