/*
 * Shows the product list in a two-column table and records each product's id and protocol type in
 * ConfigController. searchProductList asks the login controller's task for every product, receives
 * a vector of JSON strings, logs each raw string and then parses them into ProductDTO rows. After
 * that it asks DeviceCreatedController to refresh its product ids, which runs after the products
 * have been recorded. initialize seeds the table with one blank row, and modifyLanguage relabels
 * the controls from ConfigureRes.
 */
package com.huawei.cloud.iot.simulator.controller.appcontroller;

import com.huawei.cloud.iot.simulator.base.ConfigController;
import com.huawei.cloud.iot.simulator.base.Context;
import com.huawei.cloud.iot.simulator.base.NaLogger;
import com.huawei.cloud.iot.simulator.base.RootController;
import com.huawei.cloud.iot.simulator.language.ConfigureRes;
import com.huawei.cloud.iot.simulator.model.na.PageQueryProductDTOCloud2NA;
import com.huawei.cloud.iot.simulator.model.na.QueryProductDTOCloud2NAV3;
import com.huawei.cloud.iot.simulator.model.nb.protocol.ProductDTO;
import com.huawei.iom.component.base.exception.JsonException;
import com.huawei.iom.component.base.json.JsonUtil;

import java.net.URL;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public class ProductInfoController extends RootController implements Initializable {
    @FXML
    public TableView productView;
    @FXML
    public TableColumn productIdView;
    @FXML
    public TableColumn productType;
    @FXML
    public Label ProductList;
    @FXML
    public Button Query;

    /**
     * Any exception raised while querying, parsing or refreshing is caught here and logged,
     * including a missing login controller or device-creation controller.
     */
    @FXML
    public void searchProductList(ActionEvent actionEvent) {
        try {
            AppLoginController appLoginController = (AppLoginController) Context.controllersMap.get(AppLoginController.class.getSimpleName());
            Vector<String> productVector = appLoginController.getAppTask().queryAllProductInfo();
            // A null vector counts as a failed query, while an empty vector counts as a success
            // and logs the "no product" message twice: once from each print method.
            if (productVector != null) {
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("QuerySuccessful"));
                printProductList(productVector);
                printProducts(productVector);
                DeviceCreatedController deviceCreatedController = (DeviceCreatedController) Context.controllersMap.get(DeviceCreatedController.class.getSimpleName());
                // Runs only after printProducts has passed every parsed product to setProductList,
                // so the refresh can see the newly queried products.
                deviceCreatedController.setProductIds();
            } else {
                NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("QueryFailed"));
            }
        } catch (Exception e) {
            NaLogger.e(e.toString());
        }
    }

    private void printProductList(Vector<String> vList) {
        if (vList == null || vList.size() == 0) {
            NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("NoProductIsUploaded"));
        } else {
            for (int i = 0; i < vList.size(); i++) {
                NaLogger.d("[ " + i + " ]: " + "Product:" + vList.elementAt(i));
            }
        }
    }

    /**
     * Each vector element is parsed on its own as a paged product response. The table items are
     * replaced for every element, so the table ends up showing the products of the last element
     * that parsed.
     */
    private void printProducts(Vector<String> vList) {
        if (vList == null || vList.size() == 0) {
            NaLogger.d(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("NoProductIsUploaded"));
        } else {
            for (int i = 0; i < vList.size(); i++) {
                String result = vList.elementAt(i);
                PageQueryProductDTOCloud2NA queryProductDTOCloud2NA = null;
                try {
                    queryProductDTOCloud2NA = JsonUtil.convertJsonStringToObject(result, PageQueryProductDTOCloud2NA.class);
                } catch (JsonException e) {
                    // A parse error or a null result returns at once, so later elements are
                    // neither parsed nor shown, and the table keeps whatever it held before.
                    return;
                }
                if (queryProductDTOCloud2NA == null) {
                    return;
                }
                ObservableList<ProductDTO> productDTOS = FXCollections.<ProductDTO>observableArrayList();
                Iterator<QueryProductDTOCloud2NAV3> iterator = queryProductDTOCloud2NA.getProducts().iterator();
                while (iterator.hasNext()) {
                    QueryProductDTOCloud2NAV3 queryProductDTOCloud2NAV3;
                    (ConfigController.getInstance()).setProductList((queryProductDTOCloud2NAV3 = iterator.next()).getProductId(), queryProductDTOCloud2NAV3.getProtocolType());
                    ProductDTO productDTO = new ProductDTO(queryProductDTOCloud2NAV3.getProductId(), queryProductDTOCloud2NAV3.getProtocolType());
                    productDTOS.add(productDTO);
                }
                // PropertyValueFactory reads ProductDTO's productId and productType properties by
                // name, so these strings must match the property names on ProductDTO.
                this.productIdView.setCellValueFactory(new PropertyValueFactory("productId"));
                this.productType.setCellValueFactory(new PropertyValueFactory("productType"));
                this.productView.setItems(productDTOS);
            }
        }
    }

    public void modifyLanguage() {
        ProductList.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ProductList"));
        productIdView.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("ProductID"));
        Query.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Query"));
        productType.setText(ConfigureRes.getInstance(ConfigController.getInstance().getLanguage()).getValue("Protocol"));
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // The single row with empty strings gives the table a blank placeholder entry until a
        // query replaces the items, and it binds the same column factories that printProducts
        // uses.
        ObservableList<ProductDTO> productDTOS = FXCollections.<ProductDTO>observableArrayList();
        ProductDTO productDTO = new ProductDTO("", "");
        productDTOS.add(productDTO);
        this.productIdView.setCellValueFactory(new PropertyValueFactory("productId"));
        this.productType.setCellValueFactory(new PropertyValueFactory("productType"));
        this.productView.setItems(productDTOS);
    }
}
