/*
 * Static helpers for two jobs: reading and writing small values kept in the SharedPreferences
 * files "UserMessage", "Refresh" and "Machine", and turning server JSON replies into entity
 * objects. Nearly every parser expects a JSON array whose first element is an object, copies its
 * fields by key into a freshly built result object, and absorbs any JSONException by printing its
 * stack trace, so a JSONException never reaches the caller. Keys read with getString are required:
 * a missing one throws, ends the parse at that point and leaves every later field unset, while
 * keys guarded by has() are optional. getBlueToothInfo is the one parser that reads a single
 * object instead of an array. The class holds no fields, so the preference files are the only
 * state its methods share.
 */
package com.ao.volleyhttputils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ao.entity.AllCollections;
import com.ao.entity.AllInformationRes;
import com.ao.entity.AllRecentTaskData;
import com.ao.entity.AllShowingDataRes;
import com.ao.entity.AllTaskDataRes;
import com.ao.entity.AllTaskRes;
import com.ao.entity.AllUpdateRes;
import com.ao.entity.BlueToothResponse;
import com.ao.entity.ChallengeCentRes;
import com.ao.entity.Collection;
import com.ao.entity.CommentList;
import com.ao.entity.CommentRes;
import com.ao.entity.CreateTaskRes;
import com.ao.entity.Data;
import com.ao.entity.DefaultData;
import com.ao.entity.DeleteTaskRes;
import com.ao.entity.DetailDatas;
import com.ao.entity.FastTestAllInfoRes;
import com.ao.entity.FastTestRes;
import com.ao.entity.FeedBackRes;
import com.ao.entity.GetCentRes;
import com.ao.entity.GetWaterRes;
import com.ao.entity.GiftDatas;
import com.ao.entity.GiftRes;
import com.ao.entity.InformationsRes;
import com.ao.entity.LoginRes;
import com.ao.entity.MoneyDetailRes;
import com.ao.entity.MyExChangeDatas;
import com.ao.entity.MyExChangeRes;
import com.ao.entity.OneKeyRes;
import com.ao.entity.RecentTaskData;
import com.ao.entity.ReportRes;
import com.ao.entity.SaveCommentRes;
import com.ao.entity.SaveTRes;
import com.ao.entity.SaveWaterRes;
import com.ao.entity.ShangJinData;
import com.ao.entity.ShangJinRankRes;
import com.ao.entity.ShangjinRes;
import com.ao.entity.ShouCangRes;
import com.ao.entity.ShowingList;
import com.ao.entity.TaskListViewData;
import com.ao.entity.TaskNumRes;
import com.ao.entity.TaskRes;
import com.ao.entity.Taskdata;
import com.ao.entity.TestNumReq;
import com.ao.entity.UpMyMoodRes;
import com.ao.entity.UpUserRes;
import com.ao.entity.Update;
import com.ao.entity.UserInfoRes;
import com.ao.entity.ValRes;
import com.ao.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and nothing is cached between calls; each getter opens its preferences
 * file again on every call, so it always sees the latest committed value.
 */
@SuppressLint("NewApi")
public class AHttpUtils {

	/**
	 * When customerId was never saved the result is a single space, not an empty string, so a
	 * caller testing for an unset id must trim first or compare with " ".
	 */
	public static String getCustemId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		String customid = sharedPreferences.getString("customerId", " ");
		Log.e("AHttpUtils", "customerId" + customid);
		return customid;
	}

	/**
	 * Returns the result of Util.encodeMD5 for the input; if that call throws, the exception is
	 * printed and the input comes back unchanged, so the result alone does not show whether
	 * hashing took place.
	 */
	public static String Encrypt(String sig_in) {
		try {
			sig_in = Util.encodeMD5(sig_in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sig_in;
	}

	/**
	 * Defaults to an empty string when sig_in was never stored; only a fixed message is logged
	 * here, not the value itself.
	 */
	public static String getSig_in(Context context) {
		SharedPreferences sharedPreferences_ = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		String sig_in = sharedPreferences_.getString("sig_in", "");
		Log.e("AHttpUtils", "sig_in loaded");
		return sig_in;
	}

	/**
	 * get the first number of refresh
	 * 
	 * @param context
	 * @return
	 */
	public static int getRefresh1(Context context) {
		// Both refresh counters live in their own "Refresh" file, apart from the user values, and
		// read as 0 until something writes them.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Refresh", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("refresh1", 0);
	}

	/**
	 * get the second number of refresh
	 * 
	 * @param context
	 * @return
	 */
	public static int getRefresh2(Context context) {
		// Same file as getRefresh1 with key refresh2; 0 when never written.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Refresh", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("refresh2", 0);
	}

	/**
	 * Empty string when no nickname has been stored.
	 */
	public static String getNickName(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		return sharedPreferences.getString("nickname", "");
	}

	/**
	 * Reads the "url" key of UserMessage; empty string when unset.
	 */
	public static String getStringurl(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		return sharedPreferences.getString("url", "");
	}

	/**
	 * Defaults to the text "N", not an empty string, so an unset flag reads the same as a stored
	 * "N".
	 */
	public static String getIsMoaUser(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		String ismoa = sharedPreferences.getString("ismoa", "N");
		Log.e("AHttpUtils", "customerId" + ismoa);
		return ismoa;
	}

	/**
	 * Reads the promotioncode key; empty string when unset.
	 */
	public static String getUserPromotionCode(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		String promotion = sharedPreferences.getString("promotioncode", "");
		Log.e("AHttpUtils", "promotioncode" + promotion);
		return promotion;
	}

	/**
	 * 获取当前被提交绑定请求的mac地址对应的设备是否提交成功；
	 * 
	 * @param context
	 * @return
	 */
	public static String getIsSuccessSubmitInterent(Context context) {
		// Reads isBind from the "Machine" file, the same file that holds the device mac. The value
		// is a String defaulting to "false", so callers compare text, e.g. "true".equals(result),
		// rather than reading a boolean.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Machine", Context.MODE_PRIVATE);
		String isSuccess = sharedPreferences.getString("isBind", "false");
		Log.e("AHttpUtils", "isSuccess" + isSuccess);
		return isSuccess;
	}

	/**
	 * Like getCustemId, the default is a single space, so an unset value is not empty.
	 */
	public static String getCentKind(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		String centkind = sharedPreferences.getString("centkind", " ");
		Log.e("AHttpUtils", "centkind" + centkind);
		return centkind;
	}

	/**
	 * The stored key is share_destination, which differs from the method name; empty string when
	 * unset.
	 */
	public static String getToWhere(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		String where = sharedPreferences.getString("share_destination", "");
		Log.e("AHttpUtils", "where" + where);
		return where;
	}

	/**
	 * get 当前被要求提交点赞的数据id
	 * 
	 * @param context
	 * @return
	 */
	public static String getInfoId(Context context) {
		// Reads info_id from UserMessage; empty string when nothing has been stored.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		String infoid = sharedPreferences.getString("info_id", "");
		Log.e("AHttpUtils", "infoid" + infoid);
		return infoid;
	}

	/**
	 * get the share type
	 * 
	 * @param context
	 * @return
	 */
	public static String getShareType(Context context) {
		// Reads share_type; empty string when unset.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		String type = sharedPreferences.getString("share_type", "");
		Log.e("AHttpUtils", "share_type" + type);
		return type;
	}

	/**
	 * the type of softener
	 * 
	 * @param context
	 * @param softener
	 */
	public static void SaveSoftener(Context context, String softener) {
		// Writes to the same file and key that getSoftener reads, so the two stay paired; renaming
		// either side breaks the round trip.
		SharedPreferences sp = context.getSharedPreferences("UserMessage",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("softener", softener);
		// commit() writes synchronously before returning, so a getSoftener call right after sees
		// the new value; its boolean result is ignored here, so a failed write goes unnoticed by
		// the caller.
		edit.commit();
	}

	/**
	 * get the type of softener
	 * 
	 * @param context
	 * @return
	 */
	public static String getSoftener(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		// Empty string until SaveSoftener has stored a value.
		return sharedPreferences.getString("softener", "");
	}

	/**
	 * get the esn of phone
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneEsn(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"UserMessage", Context.MODE_PRIVATE);
		// The default is a single space, not an empty string.
		return sharedPreferences.getString("esn", " ");
	}

	/**
	 * get the mac of devices
	 * 
	 * @param context
	 * @return
	 */
	public static String getDevicesMac(Context context) {
		// Reads from the "Machine" file; the default is a single space, so a caller checking for a
		// missing mac must trim first.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Machine", Context.MODE_PRIVATE);
		String mac = sharedPreferences.getString("mac", " ");
		Log.e("AHttpUtils", "mac" + mac);
		return mac;
	}

	/**
	 * 获取测试的水数与YINDU
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static GetWaterRes getWaterResponse(String JsonResponse) {
		GetWaterRes waterRes = new GetWaterRes();
		JSONArray jsonArray;
		try {
			// The reply must be a JSON array; element 0 carries the fields. An empty array makes
			// get(0) throw, and waterRes is returned with nothing set.
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			waterRes.setIsSuccess(json.getString("isSuccess"));
			// water_id is stored through setYingdu. Because it is read with getString before the
			// error check, a reply without water_id throws here, and its error text, if any, is
			// never copied.
			waterRes.setYingdu(json.getString("water_id"));
			if (json.has("error")) {
				waterRes.setError(json.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return waterRes;
	}

	/**
	 * get收藏
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static ShouCangRes ShouCangOrNo(String JsonResponse) {
		ShouCangRes res = new ShouCangRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			res.setIsSuccess(json.getString("isSuccess"));
			// flag and error are both optional, so only isSuccess must be present for the parse to
			// complete.
			if (json.has("flag")) {
				res.setFlag(json.getString("flag"));
			}
			if (json.has("error")) {
				res.setError(json.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 一键兑换
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static OneKeyRes getOneKeyExchange(String JsonResponse) {
		OneKeyRes keyRes = new OneKeyRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			keyRes.setIsSuccess(json.getString("isSuccess"));
			// gift_code is required and read before error, so a reply without it leaves the error
			// field unset.
			keyRes.setGift_code(json.getString("gift_code"));
			if (json.has("error")) {
				keyRes.setError(json.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keyRes;
	}

	/**
	 * return the result of the Withdraw to another account
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static GetCentRes getCent(String JsonResponse) {
		GetCentRes res = new GetCentRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// Only isSuccess is required; error is copied when present.
			res.setIsSuccess(json.getString("isSuccess"));
			if (json.has("error")) {
				res.setError(json.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * get my exchange result
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static MyExChangeRes getMyExChange(String JsonResponse) {
		MyExChangeRes res = new MyExChangeRes();
		List<MyExChangeDatas> datas = new ArrayList<MyExChangeDatas>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			res.setIsSuccess(json.getString("isSuccess"));
			// countCent is required and read before error; a reply lacking it stops here with
			// neither error nor list items filled in.
			res.setCountCent(json.getString("countCent"));
			if (json.has("error")) {
				res.setError(json.getString("error"));
			}
			// The data array is required. Each item must carry cent, code_status, end_date,
			// end_status, gift_code, gift_name and used_id; use_date is the only optional one.
			JSONArray jsondataarray = json.getJSONArray("data");
			for (int i = 0; i < jsondataarray.length(); i++) {
				MyExChangeDatas myexchanges = new MyExChangeDatas();
				myexchanges
						.setCent(jsondataarray.getJSONObject(i).getString(
								"cent"));
				myexchanges.setCode_status(jsondataarray.getJSONObject(i)
						.getString("code_status"));
				myexchanges.setEnd_date(jsondataarray.getJSONObject(i)
						.getString("end_date"));
				myexchanges.setEnd_status(jsondataarray.getJSONObject(i)
						.getString("end_status"));
				myexchanges.setGift_code(jsondataarray.getJSONObject(i)
						.getString("gift_code"));
				myexchanges.setGift_name(jsondataarray.getJSONObject(i)
						.getString("gift_name"));
				if (jsondataarray.getJSONObject(i).has("use_date")) {
					myexchanges.setUsed_date(jsondataarray.getJSONObject(i)
							.getString("use_date"));
				}
				myexchanges.setUsed_id(jsondataarray.getJSONObject(i)
						.getString("used_id"));
				datas.add(myexchanges);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the catch, so the list is always set and holds every item parsed before a
		// failure; e.g. if the third item lacks gift_name, the first two are kept and the rest are
		// dropped.
		res.setLists(datas);
		return res;
	}

	/**
	 * get the report of ji fu
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static ReportRes getJiFuReport(String JsonResponse) {
		ReportRes res = new ReportRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// No error key is read here; isSuccess, dianpin and tieshi are all required, in that
			// order.
			res.setIsSuccess(json.getString("isSuccess"));
			res.setDianpin(json.getString("dianpin"));
			res.setTieshi(json.getString("tieshi"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * get the num of Test
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static TaskNumRes getTaskNum(String JsonResponse) {
		TaskNumRes res = new TaskNumRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// All six keys are required and number is read first, so a reply without it leaves
			// even isSuccess unset. create_date is stored through setCreate_time.
			res.setNumber(json.getString("number"));
			res.setIsSuccess(json.getString("isSuccess"));
			res.setAvg_result(json.getString("avg_result"));
			res.setTop_result(json.getString("top_result"));
			res.setIndex_day(json.getString("index_day"));
			res.setCreate_time(json.getString("create_date"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * get my money datail
	 * 
	 * @param JsonReponse
	 * @return
	 */
	public static MoneyDetailRes getMoneyDetails(String JsonReponse) {
		MoneyDetailRes res = new MoneyDetailRes();
		List<DetailDatas> datas = new ArrayList<DetailDatas>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonReponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// Same pattern as getMyExChange: isSuccess and countCent required, error optional,
			// then the required data array.
			res.setIsSuccess(json.getString("isSuccess"));
			res.setCountCent(json.getString("countCent"));
			if (json.has("error")) {
				res.setError(json.getString("error"));
			}
			JSONArray jsondataarray = json.getJSONArray("data");
			// Each item needs cent, cent_id, cent_type, cent_type_name and create_date; a missing
			// key ends the loop at that item.
			for (int i = 0; i < jsondataarray.length(); i++) {
				DetailDatas details = new DetailDatas();
				details.setCent(jsondataarray.getJSONObject(i).getString(
						"cent"));
				details.setCent_id(jsondataarray.getJSONObject(i).getString(
						"cent_id"));
				details.setCent_type(jsondataarray.getJSONObject(i).getString(
						"cent_type"));
				details.setCent_type_name(jsondataarray.getJSONObject(i)
						.getString("cent_type_name"));
				details.setCreate_date(jsondataarray.getJSONObject(i)
						.getString("create_date"));
				datas.add(details);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the catch, so items parsed before a failure are still returned.
		res.setLists(datas);
		return res;
	}

	/**
	 * found the gifts
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static GiftRes getGifts(String JsonResponse) {
		GiftRes giftRes = new GiftRes();
		List<GiftDatas> datas = new ArrayList<GiftDatas>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			giftRes.setIsSuccess(json.getString("isSuccess"));
			// availableCent is stored through setCountCent and exchangeTimes through
			// setCountExchange; both are required and read before error.
			giftRes.setCountCent(json.getString("availableCent"));
			giftRes.setCountExchange(json.getString("exchangeTimes"));
			if (json.has("error")) {
				giftRes.setError(json.getString("error"));
			}
			JSONArray jsondataarray = json.getJSONArray("data");
			// Each gift needs cent, gift_desc, gift_id, gift_img and gift_name.
			for (int i = 0; i < jsondataarray.length(); i++) {
				GiftDatas gifts = new GiftDatas();
				gifts.setCent(jsondataarray.getJSONObject(i).getString("cent"));
				gifts.setGift_desc(jsondataarray.getJSONObject(i).getString(
						"gift_desc"));
				gifts.setGift_id(jsondataarray.getJSONObject(i).getString(
						"gift_id"));
				gifts.setGift_img(jsondataarray.getJSONObject(i).getString(
						"gift_img"));
				gifts.setGift_name(jsondataarray.getJSONObject(i).getString(
						"gift_name"));
				datas.add(gifts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the catch, so any gifts read before a failure still reach the caller.
		giftRes.setList(datas);
		return giftRes;
	}

	/**
	 * 提交testwater
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static SaveWaterRes SaveWaterResponse(String JsonResponse) {
		SaveWaterRes saveWaterRes = new SaveWaterRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// Only isSuccess is required; error is optional.
			saveWaterRes.setIsSuccess(json.getString("isSuccess"));
			if (json.has("error")) {
				saveWaterRes.setError(json.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return saveWaterRes;
	}

	/**
	 * 提交今日测试结果；
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static FastTestRes getFastTestResponse(String JsonResponse) {
		FastTestRes fastTestRes = new FastTestRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// Same shape as SaveWaterResponse: isSuccess required, error optional.
			fastTestRes.setIsSuccess(json.getString("isSuccess"));
			if (json.has("error")) {
				fastTestRes.setError(json.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fastTestRes;
	}

	/**
	 * 提交反馈意见
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static FeedBackRes submitFeedBack(String JsonResponse) {
		FeedBackRes feedBackRes = new FeedBackRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// isSuccess required, error copied when present.
			feedBackRes.setIsSuccess(json.getString("isSuccess"));
			if (json.has("error")) {
				feedBackRes.setError(json.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return feedBackRes;
	}

	/**
	 * 获取统计数据当日数据
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static TestNumReq getTestNumResponse(String JsonResponse) {
		TestNumReq numReq = new TestNumReq();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// isSuccess, last_result, number_week and top_result are all required and read before
			// error; number_week is stored through setNum_week.
			numReq.setIsSuccess(json.getString("isSuccess"));
			numReq.setLast_result(json.getString("last_result"));
			numReq.setNum_week(json.getString("number_week"));
			numReq.setTop_result(json.getString("top_result"));
			if (json.has("error")) {
				numReq.setError(json.getString("error"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return numReq;
	}

	/**
	 * 版本更新；
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static AllUpdateRes getUpdateRes(String JsonResponse) {
		Update update = new Update();
		AllUpdateRes res = new AllUpdateRes();

		JSONArray array;
		try {
			// Only isSuccess and the data array are required here.
			array = new JSONArray(JsonResponse);
			JSONObject jsonObj = (JSONObject) array.get(0);
			res.setIsSuccess(jsonObj.getString("isSuccess"));
			JSONArray datas = jsonObj.getJSONArray("data");
			// Only the first entry of data is used, and every field in it is optional. With an
			// empty data array the Update is still attached but carries no fields.
			if (datas.length() > 0) {
				if (datas.getJSONObject(0).has("App_Id")) {
					update.setApp_Id(datas.getJSONObject(0).getString("App_Id"));
				}

				if (datas.getJSONObject(0).has("App_Name")) {
					update.setApp_Name(datas.getJSONObject(0).getString(
							"App_Name"));
				}

				if (datas.getJSONObject(0).has("App_Url")) {
					update.setApp_Url(datas.getJSONObject(0).getString(
							"App_Url"));
				}

				if (datas.getJSONObject(0).has("App_Version")) {
					update.setApp_Version(datas.getJSONObject(0).getString(
							"App_Version"));
				}

				if (datas.getJSONObject(0).has("Create_Date")) {
					update.setCreate_Date(datas.getJSONObject(0).getString(
							"Create_Date"));
				}

				if (datas.getJSONObject(0).has("Create_User")) {
					update.setCreate_User(datas.getJSONObject(0).getString(
							"Create_User"));
				}

				if (datas.getJSONObject(0).has("IsEnable")) {
					update.setIsEnable(datas.getJSONObject(0).getString(
							"IsEnable"));
				}

				if (datas.getJSONObject(0).has("IsForceUpdate")) {
					update.setIsForceUpdate(datas.getJSONObject(0).getString(
							"IsForceUpdate"));
				}
			}
			// Reached only when isSuccess and data both parsed; otherwise res is returned without
			// setUpdate having been called.
			res.setUpdate(update);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 创建挑战
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static CreateTaskRes getCreateTask(String JsonResponse) {
		CreateTaskRes taskRes = new CreateTaskRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// isSuccess is required; error and challenge_id are each optional.
			taskRes.setIsSuccess(json.getString("isSuccess"));
			if (json.has("error")) {
				taskRes.setError(json.getString("error"));
			}
			if (json.has("challenge_id")) {
				taskRes.setChallenge_id(json.getString("challenge_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taskRes;
	}

	/**
	 * 在创建挑战中，获取验证码
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static ValRes getValResponse(String JsonResponse) {
		ValRes val = new ValRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			val.setIsSuccess(json.getString("isSuccess"));
			// captcha and error are both optional; only isSuccess is required.
			if (json.has("captcha")) {
				val.setCaptcha(json.getString("captcha"));
			}
			if (json.has("error")) {
				val.setError(json.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * 提交挑战赛结果
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static SaveTRes getSaveTiaoZhaoSaiResult(String JsonResponse) {
		SaveTRes res = new SaveTRes();

		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// Only isSuccess is read from the reply.
			res.setIsSuccess(json.getString("isSuccess"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * 获取今日获取的左右两眼的值，也获取当前用户的默认值。
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static FastTestAllInfoRes getFastTestAllInfo(String JsonResponse) {
		FastTestAllInfoRes infores = new FastTestAllInfoRes();
		List<DefaultData> defaultdatas = new ArrayList<DefaultData>();
		List<Data> datas = new ArrayList<Data>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// isSuccess is required; leftStr and rightStr are optional.
			infores.setIsSuccess(json.getString("isSuccess"));

			if (json.has("leftStr")) {
				infores.setLeftStr(json.getString("leftStr"));
			}

			if (json.has("rightStr")) {
				infores.setRightStr(json.getString("rightStr"));
			}

			// The data array is required, and each item needs name and test_result.
			JSONArray jsondataarray = json.getJSONArray("data");

			for (int i = 0; i < jsondataarray.length(); i++) {

				Data data = new Data();
				data.setName(jsondataarray.getJSONObject(i).getString("name"));
				data.setTest_result(jsondataarray.getJSONObject(i).getString(
						"test_result"));
				datas.add(data);
			}
			// Called only after the whole loop succeeds: a failure in any item leaves no data list
			// on infores at all, unlike parsers that set their list after the catch.
			infores.setDatas(datas);
			// defaultData is optional; when it is absent setDefaultdatas is never called, and a
			// failure inside it leaves the default list unset while datas stays set.
			if (json.has("defaultData")) {
				JSONArray jsondefaultdataarray = json
						.getJSONArray("defaultData");

				for (int i = 0; i < jsondefaultdataarray.length(); i++) {

					DefaultData defaultdata = new DefaultData();
					defaultdata.setName(jsondefaultdataarray.getJSONObject(i)
							.getString("name"));
					defaultdata.setTest_result(jsondefaultdataarray
							.getJSONObject(i).getString("test_result"));
					defaultdatas.add(defaultdata);
				}
				infores.setDefaultdatas(defaultdatas);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return infores;

	}

	/**
	 * 获取用户信息；
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static UserInfoRes getUserInfo(String JsonResponse) {
		UserInfoRes infoRes = new UserInfoRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// The profile fields above pen are optional, but pen, head_img and total_cent are
			// required.
			if (json.has("isSuccess")) {
				infoRes.setIsSuccess(json.getString("isSuccess"));
			}

			if (json.has("nick_name")) {
				infoRes.setNick_name(json.getString("nick_name"));
			}

			if (json.has("birthday")) {
				infoRes.setBirthday(json.getString("birthday"));
			}

			if (json.has("city")) {
				infoRes.setCity(json.getString("city"));
			}

			if (json.has("sex")) {
				infoRes.setSex(json.getString("sex"));
			}

			if (json.has("softener")) {
				infoRes.setSoftener(json.getString("softener"));
			}

			// A missing pen, head_img or total_cent throws here, so level_name, read last, is then
			// never copied even when present.
			infoRes.setPen(json.getString("pen"));
			infoRes.setHead_img(json.getString("head_img"));
			infoRes.setTotal_cent(json.getString("total_cent"));
			if (json.has("level_name")) {
				infoRes.setLevel_name(json.getString("level_name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoRes;
	}

	/**
	 * 删除任务
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static DeleteTaskRes deleteTask(String JsonResponse) {
		DeleteTaskRes res = new DeleteTaskRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			// getJSONObject reports a first element that is not an object as a JSONException,
			// which the catch below absorbs.
			JSONObject json = jsonArray.getJSONObject(0);
			res.setIsSuccess(json.getString("isSuccess"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 修改用户信息；
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static UpUserRes UploadUserMessage(String JsonResponse) {
		UpUserRes uup = new UpUserRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// Both keys are optional, so only unparsable text or an empty array leaves this result
			// blank.
			if (json.has("isSuccess")) {
				uup.setIsSuccess(json.getString("isSuccess"));
			}
			if (json.has("error")) {
				uup.setError(json.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uup;
	}

	/**
	 * 获取挑战
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static AllTaskRes getTiaoZhanTask(String JsonResponse) {
		AllTaskRes res = new AllTaskRes();
		List<TaskRes> tasks = new ArrayList<TaskRes>();
		try {
			// isSuccess and the data array are required.
			JSONObject json = new JSONArray(JsonResponse).getJSONObject(0);
			res.setIsSuccess(json.getString("isSuccess"));
			JSONArray jsondataarray = json.getJSONArray("data");
			for (int i = 0; i < jsondataarray.length(); i++) {

				TaskRes task = new TaskRes();
				// Each task needs challenge_id, challenge_status, challenge_time, challenge_type,
				// Create_Date (capitalised as written), index_day, is_test and row_id;
				// send_message and last_test_date are optional.
				task.setChallenge_id(jsondataarray.getJSONObject(i).getString(
						"challenge_id"));
				task.setChallenge_status(jsondataarray.getJSONObject(i)
						.getString("challenge_status"));
				task.setChallenge_time(jsondataarray.getJSONObject(i)
						.getString("challenge_time"));
				task.setChallenge_type(jsondataarray.getJSONObject(i)
						.getString("challenge_type"));
				task.setCreate_Date(jsondataarray.getJSONObject(i).getString(
						"Create_Date"));

				if (jsondataarray.getJSONObject(i).has("send_message")) {
					task.setSend_message(jsondataarray.getJSONObject(i)
							.getString("send_message"));
				}

				task.setIndex_day(jsondataarray.getJSONObject(i).getString(
						"index_day"));

				task.setIs_test(jsondataarray.getJSONObject(i).getString(
						"is_test"));

				if (jsondataarray.getJSONObject(i).has("last_test_date")) {
					task.setLast_test_date(jsondataarray.getJSONObject(i)
							.getString("last_test_date"));
				}

				task.setRow_id(jsondataarray.getJSONObject(i)
						.getString("row_id"));
				tasks.add(task);
			}
			// Set inside the try, so a failure on any task leaves no list on res at all.
			res.setLists(tasks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 首页用户登陆注册的接口；
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static LoginRes LoginResponse(String JsonResponse) {
		LoginRes login = new LoginRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// Every key is optional, so only unparsable text or an empty array leaves the result
			// blank. is_moa_employee is stored through setIsMoa.
			if (json.has("isSuccess")) {
				login.setIsSuccess(json.getString("isSuccess"));
			}
			if (json.has("customer_id")) {
				login.setCustomerId(json.getString("customer_id"));
			}

			if (json.has("promotion_code")) {
				login.setPromotion_code(json.getString("promotion_code"));
			}

			if (json.has("is_moa_employee")) {
				login.setIsMoa(json.getString("is_moa_employee"));
			}

			if (json.has("mobile")) {
				login.setMobile(json.getString("mobile"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return login;
	}

	/**
	 * 解析蓝牙设备广播信息
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static BlueToothResponse getBlueToothInfo(String JsonResponse) {
		BlueToothResponse response = new BlueToothResponse();
		JSONObject json;
		try {
			// This reply is a single JSON object, not an array, so the array-based parsers cannot
			// be reused for it.
			json = new JSONObject(JsonResponse);
			if (json.has("kCBAdvDataLocalName")) {
				response.setDevicename(json.getString("kCBAdvDataLocalName"));
			}

			if (json.has("kCBAdvDataManufacturerData")) {
				response.setData(json.getString("kCBAdvDataManufacturerData"));
				// The mac is the 12 characters at positions 4 through 15 of the manufacturer data;
				// e.g. "ABCD112233445566EEFF" gives "112233445566". The length check stops
				// substring from throwing on shorter data, in which case no mac is set.
				if (response.getData().length() >= 16) {
					response.setMac(json.getString("kCBAdvDataManufacturerData")
							.substring(4, 16));
				}
			}

			if (json.has("androidTestData")) {
				// androidTestData is optional and is stored as given.
				response.setTestdata(json.getString("androidTestData"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * all collections list
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static AllCollections getAllCollections(String JsonResponse) {
		AllCollections res = new AllCollections();
		List<Collection> datas = new ArrayList<Collection>();

		try {
			JSONArray jsonArray;
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// isSuccess is required, error optional, then the data array is required.
			res.setIsSuccess(json.getString("isSuccess"));

			if (json.has("error")) {
				res.setError(json.getString("error"));
			}

			JSONArray jsondataarray = json.getJSONArray("data");

			for (int i = 0; i < jsondataarray.length(); i++) {
				// Each item needs collected, create_date, info_img, info_id, info_like, info_read,
				// liked, title and url; info_img is stored through setImg.
				Collection infomations = new Collection();
				infomations.setCollected(jsondataarray.getJSONObject(i)
						.getString("collected"));
				infomations.setCreate_date(jsondataarray.getJSONObject(i)
						.getString("create_date"));
				infomations.setImg(jsondataarray.getJSONObject(i).getString(
						"info_img"));
				infomations.setInfo_id(jsondataarray.getJSONObject(i)
						.getString("info_id"));

				infomations.setInfo_like(jsondataarray.getJSONObject(i)
						.getString("info_like"));
				infomations.setInfo_read(jsondataarray.getJSONObject(i)
						.getString("info_read"));
				infomations.setLiked(jsondataarray.getJSONObject(i).getString(
						"liked"));
				infomations.setTitle(jsondataarray.getJSONObject(i).getString(
						"title"));
				infomations
						.setUrl(jsondataarray.getJSONObject(i).getString("url"));
				datas.add(infomations);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the catch, so items read before a failure are kept.
		res.setLists(datas);
		return res;
	}

	/**
	 * 搜索/获取资讯；
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static AllInformationRes getInformations(String JsonResponse) {
		AllInformationRes res = new AllInformationRes();
		List<InformationsRes> datas = new ArrayList<InformationsRes>();

		try {
			JSONArray jsonArray;
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// Reads the same keys as getAllCollections but builds InformationsRes items.
			res.setIsSuccess(json.getString("isSuccess"));

			if (json.has("error")) {
				res.setError(json.getString("error"));
			}

			JSONArray jsondataarray = json.getJSONArray("data");

			for (int i = 0; i < jsondataarray.length(); i++) {
				InformationsRes infomations = new InformationsRes();
				infomations.setCollected(jsondataarray.getJSONObject(i)
						.getString("collected"));
				infomations.setCreate_date(jsondataarray.getJSONObject(i)
						.getString("create_date"));
				infomations.setImg(jsondataarray.getJSONObject(i).getString(
						"info_img"));
				infomations.setInfo_id(jsondataarray.getJSONObject(i)
						.getString("info_id"));

				infomations.setInfo_like(jsondataarray.getJSONObject(i)
						.getString("info_like"));
				infomations.setInfo_read(jsondataarray.getJSONObject(i)
						.getString("info_read"));
				infomations.setLiked(jsondataarray.getJSONObject(i).getString(
						"liked"));
				infomations.setTitle(jsondataarray.getJSONObject(i).getString(
						"title"));
				infomations
						.setUrl(jsondataarray.getJSONObject(i).getString("url"));
				datas.add(infomations);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// As in getAllCollections, set after the catch so partial results survive.
		res.setLists(datas);
		return res;
	}

	/**
	 * 奖品排名；
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static ShangJinRankRes getShangJinRank(String JsonResponse) {
		ShangJinRankRes res = new ShangJinRankRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// Every key here is optional, so only unparsable text or an empty array stops this
			// parse.
			if (json.has("isSuccess")) {
				res.setIsSuccess(json.getString("isSuccess"));
			}

			if (json.has("gailv")) {
				res.setGailv(json.getString("gailv"));
			}

			if (json.has("myAmount")) {
				res.setMyAmount(json.getString("myAmount"));
			}

			if (json.has("location")) {
				res.setLocation(json.getString("location"));
			}

			// firstAmount is stored through setFirstAmountjson.
			if (json.has("firstAmount")) {
				res.setFirstAmountjson(json.getString("firstAmount"));
			}

			// locationAmount is stored through setCurrentDangTaiNum.
			if (json.has("locationAmount")) {
				res.setCurrentDangTaiNum(json.getString("locationAmount"));
			}

			if (json.has("lastAmount")) {
				res.setLastAmount(json.getString("lastAmount"));
			}

			if (json.has("needAmount")) {
				res.setNeedAmount(json.getString("needAmount"));
			}

			if (json.has("error")) {
				res.setError(json.getString("error"));
			}

			if (json.has("kongYuNum")) {
				res.setKongYuNum(json.getString("kongYuNum"));
			}

			if (json.has("topAmount")) {
				res.setTopAmount(json.getString("topAmount"));
			}

			if (json.has("totalAmount")) {
				res.setTotalAmount(json.getString("totalAmount"));
			}

			if (json.has("totalMoney")) {
				res.setTotalMoney(json.getString("totalMoney"));
			}

			if (json.has("allMoney")) {
				res.setAllMoney(json.getString("allMoney"));
			}

			if (json.has("allAmount")) {
				res.setAllAmount(json.getString("allAmount"));
			}

			// locationNum is stored through setCurrentDangNum.
			if (json.has("locationNum")) {
				res.setCurrentDangNum(json.getString("locationNum"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;

	}

	/**
	 * 挑战赛金
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static ChallengeCentRes getChallengeCent(String JsonResponse) {
		ChallengeCentRes res = new ChallengeCentRes();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// isSuccess and data are required.
			res.setIsSuccess(json.getString("isSuccess"));
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				// get() returns the parsed JSON value, and equals(2) compares it with the boxed
				// Integer 2, so only an integer 2 matches; the string "2" or the number 2.0 does
				// not. Values other than 1 and 2 are skipped, and when several entries share a
				// type the last one wins.
				if (array.getJSONObject(i).get("Challenge_Type").equals(2)) {
					res.setTwoEightChallengeCent(array.getJSONObject(i)
							.getString("Challenge_Cent"));
				} else if (array.getJSONObject(i).get("Challenge_Type")
						.equals(1)) {
					res.setSevenChallengeCent(array.getJSONObject(i).getString(
							"Challenge_Cent"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;

	}

	/**
	 * 我的奖品列表
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static ShangjinRes getMyShangJinList(String JsonResponse) {
		ShangjinRes res = new ShangjinRes();
		List<ShangJinData> datas = new ArrayList<ShangJinData>();

		try {
			JSONArray jsonArray;
			jsonArray = new JSONArray(JsonResponse);
			JSONObject json = (JSONObject) jsonArray.get(0);
			// isSuccess is required and error optional.
			res.setIsSuccess(json.getString("isSuccess"));
			if (json.has("error")) {
				res.setError(json.getString("error"));
			}
			JSONArray jsondataarray = json.getJSONArray("data");

			for (int i = 0; i < jsondataarray.length(); i++) {
				ShangJinData data = new ShangJinData();
				// content is required for each item; row_id and promotion_code are optional.
				data.setContent(jsondataarray.getJSONObject(i).getString(
						"content"));
				if (jsondataarray.getJSONObject(i).has("row_id")) {
					data.setRow_id(jsondataarray.getJSONObject(i).getString(
							"row_id"));
				}

				if (jsondataarray.getJSONObject(i).has("promotion_code")) {
					data.setPromotion_code(jsondataarray.getJSONObject(i)
							.getString("promotion_code"));
				}
				datas.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set after the catch, so items read before a failure are still returned.
		res.setLists(datas);
		return res;

	}

	/**
	 * 当前任务
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static AllTaskDataRes getAllTaskMessage(String JsonResponse) {
		AllTaskDataRes res = new AllTaskDataRes();
		List<Taskdata> tasks = new ArrayList<Taskdata>();
		List<TaskListViewData> listviewdata = new ArrayList<TaskListViewData>();
		try {
			JSONObject object = new JSONArray(JsonResponse).getJSONObject(0);
			// avg_result, challenge_time, challenge_type and isSuccess are all required, read in
			// that order.
			res.setAvg_result(object.getString("avg_result"));
			res.setChallenge_time(object.getString("challenge_time"));
			res.setChallenge_type(object.getString("challenge_type"));
			res.setIsSuccess(object.getString("isSuccess"));
			JSONArray datas = object.getJSONArray("data");
			for (int i = 0; i < datas.length(); i++) {
				Taskdata task = new Taskdata();
				// Each entry of data needs create_date, name and test_result.
				task.setCreate_date(datas.getJSONObject(i).getString(
						"create_date"));
				task.setName(datas.getJSONObject(i).getString("name"));
				task.setTest_result(datas.getJSONObject(i).getString(
						"test_result"));

				// isEmpty is true when test_result is blank after trim; e.g. "  " gives true and
				// "5" gives false.
				if (datas.getJSONObject(i).has("test_result")) {
					if (datas.getJSONObject(i).getString("test_result").trim()
							.equals("")) {
						task.setIsEmpty(true);
					} else {
						task.setIsEmpty(false);
					}
				}
				tasks.add(task);
			}

			// list_data is required. Its items get no isEmpty flag, unlike those from data.
			JSONArray data_list = object.getJSONArray("list_data");
			for (int i = 0; i < data_list.length(); i++) {
				TaskListViewData task_ = new TaskListViewData();
				task_.setCreate_date(data_list.getJSONObject(i).getString(
						"create_date"));
				task_.setName(data_list.getJSONObject(i).getString("name"));
				task_.setTest_result(data_list.getJSONObject(i).getString(
						"test_result"));
				listviewdata.add(task_);
			}
			// Both lists are set only here, after both arrays parse, so a failure in either one
			// leaves res with neither list.
			res.setDatas(tasks);// 设置饼图数据集合
			res.setListviewdatas(listviewdata);// 设置listview的数据集合
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 当前任务提交
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static UpMyMoodRes getMyMoodRes(String JsonResponse) {
		UpMyMoodRes res = new UpMyMoodRes();
		try {
			JSONArray array = new JSONArray(JsonResponse);
			JSONObject jo = array.getJSONObject(0);
			// Only isSuccess is read from the reply.
			res.setIsSuccess(jo.getString("isSuccess"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获取最近一次任务和完成情况
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static AllRecentTaskData getRecentTaskList(String JsonResponse) {
		AllRecentTaskData data = new AllRecentTaskData();
		List<RecentTaskData> list = new ArrayList<RecentTaskData>();
		try {
			// The challenge fields and is_test are optional, but have_complete is required and
			// read before isSuccess, so a reply without it leaves isSuccess unset too.
			JSONObject object = new JSONArray(JsonResponse).getJSONObject(0);

			if (object.has("challenge_id")) {
				data.setChallenge_id(object.getString("challenge_id"));
			}

			if (object.has("challenge_time")) {
				data.setChallenge_time(object.getString("challenge_time"));
			}

			if (object.has("challenge_type")) {
				data.setChallenge_type(object.getString("challenge_type"));
			}

			data.setHave_complete(object.getString("have_complete"));

			if (object.has("is_test")) {
				data.setIs_test(object.getString("is_test"));
			}

			data.setIsSuccess(object.getString("isSuccess"));
			JSONArray jsons = object.getJSONArray("data");
			// Every item field is optional, so even an empty object {} still adds an entry to the
			// list.
			for (int i = 0; i < jsons.length(); i++) {
				RecentTaskData task = new RecentTaskData();
				if (jsons.getJSONObject(i).has("create_date")) {
					task.setCreate_date(jsons.getJSONObject(i).getString(
							"create_date"));
				}

				if (jsons.getJSONObject(i).has("name")) {
					task.setName(jsons.getJSONObject(i).getString("name"));
				}

				if (jsons.getJSONObject(i).has("test_result")) {
					task.setTest_result(jsons.getJSONObject(i).getString(
							"test_result"));

					// isEmpty is set only when test_result exists: true for blank text after trim,
					// false otherwise.
					if (jsons.getJSONObject(i).getString("test_result").trim()
							.equals("")) {
						task.setIsEmpty(true);
					} else {
						task.setIsEmpty(false);
					}
				}
				list.add(task);
			}
			// Set inside the try, so a failure on the data array leaves no list on data.
			data.setLists(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取评论列表；
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static CommentRes getCommentList(String JsonResponse) {
		CommentRes res = new CommentRes();
		List<CommentList> lists = new ArrayList<CommentList>();
		try {
			JSONObject object = new JSONArray(JsonResponse).getJSONObject(0);
			// isSuccess and the data array are required.
			res.setIsSuccess(object.getString("isSuccess"));
			JSONArray jsons = object.getJSONArray("data");
			// Each comment needs nick_name, comment, comment_id, create_date, customer_id and
			// row_id; one missing key discards the whole list, because setLists is reached only
			// after the loop.
			if (jsons.length() > 0) {
				for (int i = 0; i < jsons.length(); i++) {
					CommentList comment = new CommentList();
					comment.setNick_name(jsons.getJSONObject(i).getString(
							"nick_name"));
					comment.setComment(jsons.getJSONObject(i).getString(
							"comment"));
					comment.setComment_id(jsons.getJSONObject(i).getString(
							"comment_id"));
					comment.setCreate_date(jsons.getJSONObject(i).getString(
							"create_date"));
					comment.setCustomer_id(jsons.getJSONObject(i).getString(
							"customer_id"));
					comment.setRow_id(jsons.getJSONObject(i)
							.getString("row_id"));
					lists.add(comment);
				}
			}
			res.setLists(lists);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * 获取晒单列表；
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static AllShowingDataRes getShowingList(String JsonResponse) {
		AllShowingDataRes res = new AllShowingDataRes();
		List<ShowingList> lists = new ArrayList<ShowingList>();
		try {
			JSONObject object = new JSONArray(JsonResponse).getJSONObject(0);
			// isSuccess and data are required.
			res.setIsSuccess(object.getString("isSuccess"));
			JSONArray jsons = object.getJSONArray("data");
			for (int i = 0; i < jsons.length(); i++) {
				ShowingList list = new ShowingList();
				// Every top-level field of an item is required; liked is stored through setLike.
				list.setShare_content(jsons.getJSONObject(i).getString(
						"share_content"));
				list.setCommunity_id(jsons.getJSONObject(i).getString(
						"community_id"));
				list.setCreate_date(jsons.getJSONObject(i).getString(
						"create_date"));
				list.setRow_id(jsons.getJSONObject(i).getString("row_id"));
				list.setShare_comment(jsons.getJSONObject(i).getString(
						"share_comment"));
				list.setShare_like(jsons.getJSONObject(i).getString(
						"share_like"));
				list.setNick_name(jsons.getJSONObject(i).getString("nick_name"));
				list.setHead_img(jsons.getJSONObject(i).getString("head_img"));
				list.setShare_id(jsons.getJSONObject(i).getString("share_id"));
				list.setLike(jsons.getJSONObject(i).getString("liked"));

				// share_img is itself an array of objects, each of which may hold a share_img
				// string; entries without it are skipped. E.g. [{"share_img":"a.jpg"},{}] gives
				// ["a.jpg"].
				JSONArray array_ = jsons.getJSONObject(i).getJSONArray(
						"share_img");
				List<String> list_pic = new ArrayList<String>();
				for (int j = 0; j < array_.length(); j++) {
					if (array_.getJSONObject(j).has("share_img")) {
						list_pic.add(array_.getJSONObject(j).getString(
								"share_img"));
					}
				}
				list.setShare_img(list_pic);
				lists.add(list);
			}
			// Set inside the try, so a failure on any item leaves res with no list.
			res.setLists(lists);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 点赞
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static String getLikeInfo(String JsonResponse) {
		// Stays an empty string when the reply cannot be read, so an empty result means parsing
		// failed rather than any value from the server.
		String isSuccess = "";
		try {
			JSONObject object = new JSONArray(JsonResponse).getJSONObject(0);
			isSuccess = object.getString("isSuccess");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isSuccess;

	}

	/**
	 * 提交晒单评论
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static SaveCommentRes saveComment(String JsonResponse) {
		SaveCommentRes res = new SaveCommentRes();
		try {
			JSONObject object = new JSONArray(JsonResponse).getJSONObject(0);
			// Only isSuccess is read.
			res.setIsSuccess(object.getString("isSuccess"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * 删除评论
	 * 
	 * @param JsonResponse
	 * @return
	 */
	public static DeleteTaskRes deleteComment(String JsonResponse) {
		// Reuses DeleteTaskRes from deleteTask, since both replies carry only isSuccess.
		DeleteTaskRes res = new DeleteTaskRes();
		try {
			JSONObject object = new JSONArray(JsonResponse).getJSONObject(0);
			res.setIsSuccess(object.getString("isSuccess"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;

	}

}
