/*
 * Spark batch job that reads JSON lines, turns each line's sales entry into a SalesData, and drops
 * lines that have none. It writes four CSV summaries of summed quantities, keyed by date, hour,
 * category and area. Each summary maps the filtered RDD to (key, number) pairs, reduces by key,
 * collects the sums to the driver, and rebuilds a Dataset to write a single headed CSV under a
 * subfolder of the output path. salesDataRDD is not persisted, so each of the four actions
 * recomputes it from the input file.
 */
package com.huawei.bigdata.spark.examples;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.Function2;
import org.apache.spark.api.java.function.PairFunction;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Encoders;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SQLContext;

import scala.Tuple2;

public class SalesStatistics {

    public static void main(String[] args) throws Exception {
        SparkConf sparkConf = new SparkConf().setAppName("SalesStatistics");
        // Arguments are positional: access key, secret key, input path, output path; fewer than
        // four throws ArrayIndexOutOfBoundsException.
        String ak = args[0];
        String sk = args[1];
        //set access key(ak) and secret key(sk) for the s3a file system
        sparkConf.set("spark.hadoop.fs.s3a.access.key", ak);
        sparkConf.set("spark.hadoop.fs.s3a.secret.key", sk);

        String inputPath = args[2];
        String outputPath = args[3];

        // The SQLContext shares this Spark context and is used only to turn the collected sums
        // back into Datasets for CSV output.
        JavaSparkContext jsc = new JavaSparkContext(sparkConf);
        SQLContext sqlContext = new SQLContext(jsc);

        // read input data to create RDD
        JavaRDD<String> fileData = jsc.textFile(inputPath);

        // settle data to object: SalesData
        JavaRDD<SalesData> salesDataRDD = fileData.map(new Function<String, SalesData>() {
            @Override
            public SalesData call(String s) throws Exception{
                // One SalesData per input line, which is expected to be a single JSON object
                // holding a services array.
                SalesData salesData = new SalesData();

                //analysis json string to JSON Object
                JSONObject message = JSONObject.parseObject(s);
                JSONArray services = message.getJSONArray("services");
                // Every entry whose serviceId is "sales" overwrites the fields, so with several
                // such entries the last one wins.
                for (int i = 0; i < services.size(); i++) {
                    JSONObject service = services.getJSONObject(i);
                    // Putting the constant first keeps a missing serviceId from throwing.
                    if ("sales".equals(service.getString("serviceId"))) {
                        JSONObject data = service.getJSONObject("data");
                        salesData.setCategory(data.getString("category"));
                        salesData.setSaleNumber(data.getInteger("number"));
                        salesData.setArea(data.getString("area"));
                        String timeStamp = data.getString("timeStamp");

                        //UTC date format: "yyyyMMdd'T'HHmmss'Z'"
                        //analysis UTC date(yyyyMMdd'T'HHmmss'Z') to local date(yyyyMMdd and HH)
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                        // The Z in the pattern is a quoted literal and carries no zone, so UTC
                        // must be set explicitly before parsing.
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date localTime = df.parse(timeStamp);
                        // After the zone switch, format renders local wall-clock time. For
                        // example, 23:30 UTC in a UTC+8 default zone becomes hour 07 of the next
                        // day.
                        df.setTimeZone(TimeZone.getDefault());
                        df.applyPattern("yyyyMMdd");
                        salesData.setSaleDate(df.format(localTime));
                        df.applyPattern("HH");
                        salesData.setSaleTime(df.format(localTime));
                    }
                }
                // Records without a sales service come back with null fields and are dropped
                // before the sums below.
                return salesData;
            }
        }).filter(new Function<SalesData, Boolean>() {
            @Override
            public Boolean call(SalesData salesData) throws Exception {
                // Only records where a sales entry set a number pass; the rest have every field
                // null.
                return salesData.getSaleNumber() != null;
            }
        });

        // sum sale by date
        JavaPairRDD<String, Integer> dateAnsSalesRDD = salesDataRDD.mapToPair(new PairFunction<SalesData, String, Integer>() {
            @Override
            public Tuple2<String, Integer> call(SalesData salesData) throws Exception {
                return new Tuple2<String, Integer>(salesData.getSaleDate(), salesData.getSaleNumber());
            }
        });
        // reduceByKey sums quantities per key, combining within each partition before the shuffle.
        JavaPairRDD<String, Integer> salesByDateRDD = dateAnsSalesRDD.reduceByKey(new Function2<Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer integer, Integer integer2) throws Exception {
                // Sums beyond Integer.MAX_VALUE wrap silently.
                return integer + integer2;
            }
        });

        // write out result in CSV format
        Dataset<Row> schemaSalesByDate = sqlContext.createDataset(salesByDateRDD.collect(), Encoders.tuple(Encoders.STRING(), Encoders.INT())).toDF("saleDate", "saleNumber");
        // collect brings one row per distinct date to the driver. Ordering yyyyMMdd strings
        // lexicographically matches chronological order, and coalesce(1) yields a single part
        // file. With Spark's default save mode, the write fails if the folder already exists.
        schemaSalesByDate.orderBy("saleDate").coalesce(1).write().option("header", "true").csv(outputPath+"/salesByDate");

        // sum sale by time
        JavaPairRDD<String, Integer> timeAnsSalesRDD = salesDataRDD.mapToPair(new PairFunction<SalesData, String, Integer>() {
            @Override
            public Tuple2<String, Integer> call(SalesData salesData) throws Exception {
                // Keys are the two-digit hours 00 to 23, so at most 24 groups reach the driver.
                return new Tuple2<String, Integer>(salesData.getSaleTime(), salesData.getSaleNumber());
            }
        });
        JavaPairRDD<String, Integer> salesByTimeRDD = timeAnsSalesRDD.reduceByKey(new Function2<Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer integer, Integer integer2) throws Exception {
                return integer + integer2;
            }
        });

        // write out result
        Dataset<Row> schemaSalesByTime = sqlContext.createDataset(salesByTimeRDD.collect(), Encoders.tuple(Encoders.STRING(), Encoders.INT())).toDF("saleTime", "saleNumber");
        // Zero-padded hours sort correctly as strings.
        schemaSalesByTime.orderBy("saleTime").coalesce(1).write().option("header", "true").csv(outputPath+"/salesByTime");

        // sum sale by category
        JavaPairRDD<String, Integer> categoryAnsSalesRDD = salesDataRDD.mapToPair(new PairFunction<SalesData, String, Integer>() {
            @Override
            public Tuple2<String, Integer> call(SalesData salesData) throws Exception {
                return new Tuple2<String, Integer>(salesData.getCategory(), salesData.getSaleNumber());
            }
        });
        JavaPairRDD<String, Integer> salesByCategoryRDD = categoryAnsSalesRDD.reduceByKey(new Function2<Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer integer, Integer integer2) throws Exception {
                return integer + integer2;
            }
        });

        // write out result
        Dataset<Row> schemaSalesByCategory = sqlContext.createDataset(salesByCategoryRDD.collect(), Encoders.tuple(Encoders.STRING(), Encoders.INT())).toDF("category", "saleNumber");
        // No orderBy here, so row order follows whatever order the reduce produced.
        schemaSalesByCategory.coalesce(1).write().option("header", "true").csv(outputPath+"/salesByCategory");

        // sum sale by area
        JavaPairRDD<String, Integer> areaAnsSalesRDD = salesDataRDD.mapToPair(new PairFunction<SalesData, String, Integer>() {
            @Override
            public Tuple2<String, Integer> call(SalesData salesData) throws Exception {
                return new Tuple2<String, Integer>(salesData.getArea(), salesData.getSaleNumber());
            }
        });
        JavaPairRDD<String, Integer> salesByAreaRDD = areaAnsSalesRDD.reduceByKey(new Function2<Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer integer, Integer integer2) throws Exception {
                return integer + integer2;
            }
        });

        // write out result
        Dataset<Row> schemaSalesByArea = sqlContext.createDataset(salesByAreaRDD.collect(), Encoders.tuple(Encoders.STRING(), Encoders.INT())).toDF("area", "saleNumber");
        // Area rows are also unsorted and land in a single part file under the SalesByArea folder.
        schemaSalesByArea.coalesce(1).write().option("header", "true").csv(outputPath+"/SalesByArea");

        // Each write is a blocking action, so all four outputs are complete before the context
        // stops.
        jsc.stop();
    }
}
