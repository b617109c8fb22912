/*
 * Declares Room queries over the LogMatchInfo table, where rows are looked up and updated mostly
 * by image_md5 rather than by primary key. Two integer flags, is_upload and is_sync, move a row
 * through stages. First getNeedUploadImageInfo picks rows whose is_upload is neither -2 nor 1, and
 * uploadImgLogMatchinfo or an error overload sets it. Then getLogInfo picks rows with is_upload -2
 * or 1 that are not yet synced, and uploadLogMatchInfo sets is_sync. Rows with both flags at 1
 * become candidates for the created_at-based trimming queries.
 */
package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface LogMatchInfoDao {

    /**
     * Uses Room's default conflict strategy, so inserting a row whose primary key already exists
     * throws instead of replacing it.
     */
    @Insert
    void insertLogMatchInfo(LogMatchInfo logMatchInfo);

    /**
     * Matches the row by the entity's primary key, unlike the image_md5-keyed update overloads
     * further down.
     */
    @Update
    void updateLogMatchInfo(LogMatchInfo logMatchInfo);

    @Query("SELECT * FROM LogMatchInfo")
    List<LogMatchInfo> getAllItems();

    /*
    * 每天商品 关联次数
    * */
    @Query("select COUNT(*) from LogMatchInfo where yoyo_code =:yoyoCode and sku_code =:sku_code and selected_at >=:selected_at")
    int getItemsCount(String yoyoCode, String sku_code, String selected_at);

    /**
     * Returns one his_operations value per matching row, nulls included, so the caller derives any
     * count from the list itself.
     */
    @Query("select his_operations from LogMatchInfo where sku_code =:sku_code and selected_at >=:selected_at")
    List<String> getSkuItemsCount(String sku_code, String selected_at);

    /*
    * 最近学习的商品
    * */
    @Query("select distinct sku_code from LogMatchInfo where  yoyo_code is not null and sku_code is not null and sku_code is not '' and matched_at >=:matched_at")
    List<String> getAllSaleSku(String matched_at);

    /*
    * 最近销售的商品
    * */
    @Query("select sku_code from LogMatchInfo where  sku_code is not null and sku_code is not '' and matched_at >=:matched_at")
    List<String> getAllSaleSkuV2(String matched_at);

    /**
     * In SQLite, IS and IS NOT compare null-safely, so a row whose is_sync is NULL still counts as
     * not synced. With no ORDER BY, which five rows come back is left to the database.
     */
    @Query("select * from LogMatchInfo where (is_upload is -2 or is_upload is 1) and  is_sync is not 1 limit 5")
    List<LogMatchInfo> getLogInfo();

    @Query("select * from LogMatchInfo where yoyo_code is not null and sku_code is not null and sku_code is not '' and  is_sync is not 1 limit 100")
    List<LogMatchInfo> getLearnLogInfo();

    /*
    * 给同步日志 打标
    * */
    @Query("update LogMatchInfo set is_sync =:is_sync Where image_md5 =:image_md5")
    void uploadLogMatchInfo(int is_sync, String image_md5);

    /*
     * 给上传图片 失败的  打标
     * */
    @Query("update LogMatchInfo set is_sync =-1 , is_upload = -1 Where image_md5 =:image_md5")
    void uploadImageErrorLog(String image_md5);

    /*
     * 给上传图片 失败的  打标
     * */
    @Query("update LogMatchInfo set is_upload =:is_upload Where image_md5 =:image_md5")
    void uploadImageErrorLog(int is_upload, String image_md5);

    /*
     * 给重新识别失败的  打标
     * */
    @Query("update LogMatchInfo set choose_result_type =:choose_result_type Where image_md5 =:image_md5")
    void reIdentifyLogMatchInfo(int choose_result_type, String image_md5);

    /*
    * 给上传图片 成功的  打标
    * */
    @Query("update LogMatchInfo set is_upload =:is_upload ,filename =:filename Where image_md5 =:image_md5")
    void uploadImgLogMatchinfo(int is_upload, String filename, String image_md5);


    /*
    * 需要上传图片的记录
    * */
    @Query("select * from LogMatchInfo where is_upload is not -2 and is_upload is not 1 limit :amount")
    List<LogMatchInfo> getNeedUploadImageInfo(int amount);


    /*
    * 查询图片和日志都已上传的记录时间
    * */
    @Query("select created_at from LogMatchInfo where is_upload is 1 and is_sync is 1 limit 1 offset :count")
    String getUploadFinishImage(int count);

    /*
    * 按偏移查询记录的创建时间
    * */
    @Query("select created_at from LogMatchInfo limit 1 offset :count")
    String getUnUploadImage(int count);

    /*
    * 查询图片已经上传，日志文件也上传成功的md5
    * */
    @Query("select image_md5 from LogMatchInfo where is_upload is 1 and is_sync is 1 limit 100")
    List<String> getUploadFinishMatchLog();

    @Query("select * from LogMatchInfo limit 1")
    List<LogMatchInfo> getUploadMatchLogs();


    @Query("select Count(*) from LogMatchInfo where  created_at <:created_at")
    int getAllCountItem(String created_at);

    @Query("select Count(*) from LogMatchInfo")
    int getLogCounts();

    @Query("select Count(*) from LogMatchInfo where  created_at >=:created_at")
    int getCountLogsItem(String created_at);

    /**
     * Pairing this id with deleteMatchLogs trims only the oldest rows when ids grow with
     * created_at. Without ORDER BY, the row at the offset follows the table's scan order.
     */
    @Query("select id from LogMatchInfo  where  created_at <:created_at limit 1 offset :count")
    int getDeleteMatchLogId(String created_at, int count);

    @Query("select id from LogMatchInfo  where is_upload is 1 and is_sync is 1 and  created_at <:created_at limit 1 offset :count")
    int getDeleteMatchedLogId(String created_at, int count);

    /**
     * Removes every row whose id is at or below the given id, whatever its upload flags.
     */
    @Query("delete from LogMatchInfo where  id <=:id")
    void deleteMatchLogs(int id);

    /**
     * Returns at most count hashes of fully uploaded rows older than the cutoff, each meant for
     * deleteMatchLog; getDeleteMatchLogs below drops the upload condition.
     */
    @Query("select image_md5 from LogMatchInfo  where is_upload is 1 and is_sync is 1 and  created_at <:created_at limit :count")
    List<String> getDeleteMatchLog(String created_at, int count);

    @Query("select image_md5 from LogMatchInfo   where  created_at <:created_at limit :count")
    List<String> getDeleteMatchLogs(String created_at, int count);

    @Query("Delete From LogMatchInfo Where image_md5 =:image_md5")
    void deleteMatchLog(String image_md5);

    /**
     * All these overloads share one name and mostly String parameters, so an argument put in the
     * wrong position still compiles and writes the wrong column.
     */
    @Query("update LogMatchInfo set yoyo_code =:yoyoCode,sku_code =:sku_code,selected_at =:selected_at Where image_md5 =:image_md5")
    void updateLogMatchInfo(String yoyoCode, String sku_code, String selected_at, String image_md5);

    @Query("update LogMatchInfo set yoyo_code =:yoyoCode,sku_code =:sku_code,selected_at =:selected_at,choose_result_type =:choose_result_type,predict_index =:predict_index,his_operations =:his_operations,updated_at =:updated_at Where image_md5 =:image_md5")
    void updateLogMatchInfo(String yoyoCode, String sku_code, String selected_at, int choose_result_type, int predict_index, String his_operations, String updated_at, String image_md5);

    /**
     * Stores the merged output shown to the user.
     */
    @Query("update LogMatchInfo set outputX =:outputX Where image_md5 =:image_md5")
    void updateLogMatchInfo(String image_md5, String outputX);

    /**
     * This variant leaves yoyo_code, predict_index and his_operations unchanged while rewriting
     * the prediction, output and sku name.
     */
    @Query("update LogMatchInfo set sku_code =:sku_code,predict_all =:predict_all,outputX =:outputX,selected_at =:selected_at,choose_result_type =:choose_result_type,sku_name =:sku_name,updated_at =:updated_at Where image_md5 =:image_md5")
    void updateLogMatchInfo(String sku_code, String predict_all, String outputX, String selected_at, int choose_result_type, String sku_name, String updated_at, String image_md5);

    /**
     * Writes the full sale record in one statement, overwriting every listed column for each row
     * with this image_md5.
     */
    @Query("update LogMatchInfo set yoyo_code =:yoyoCode,sku_code =:sku_code,selected_at =:selected_at,choose_result_type =:choose_result_type,predict_index =:predict_index,sku_name =:sku_name,price =:price,price_unit =:price_unit,sale_price =:sale_price,amount =:amount,sale_weight =:sale_weight,bar_code =:bar_code,scale_no =:scale_no,his_operations =:his_operations,updated_at =:updated_at Where image_md5 =:image_md5")
    void updateLogMatchInfo(String yoyoCode, String sku_code, String selected_at, int choose_result_type, int predict_index, String sku_name, int price, int price_unit, int sale_price, int amount, int sale_weight, String bar_code, String scale_no, String his_operations, String updated_at, String image_md5);
}
