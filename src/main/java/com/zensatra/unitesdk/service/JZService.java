/*
 * Wraps each account and payment endpoint of a remote service in one method that builds a
 * parameter map, signs it and sends it through JZHttpService as a GET or POST with a JSON response
 * handler. Every method fills a fresh HashMap and adds "sign" last, computed by Util.sign over the
 * entries already present. The handler reads the integer "code" field: 1 becomes a success result
 * for the RequestListener, and other values become a fail result (email code sending also has a
 * separate result for code 0). JSON parse errors and transport failures end in the fail result
 * with a localized text from Util.getText. No state is kept between calls; the app id comes from
 * the JZThirdHelper singleton, except in the two payment methods, which take it from the
 * OrderInfo.
 */
package com.zensatra.unitesdk.service;

import com.zensatra.unitesdk.JZHttp.JsonObjectResponseHandler;
import com.zensatra.unitesdk.common.JZHttpService;
import com.zensatra.unitesdk.common.OrderInfo;
import com.zensatra.unitesdk.common.RequestListener;
import com.zensatra.unitesdk.common.RequestResult;
import com.zensatra.unitesdk.core.JZThirdHelper;
import com.zensatra.unitesdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method makes one asynchronous request and reports through the listener it is given,
 * so callers get the outcome only in RequestListener.onResult and never as a return value.
 */
public class JZService {
	//邮箱注册
	private static final String EMAIL_REGISTER = "player/register";
	//修改密码
	private static final String MODIFY_PASSWORD = "player/resetPwd";
	
	//验证Token
	private static final String TOKEN_VERIFY = "token/check";
	
	//发送验证码
	private static final String SMS_EMAIL_CAP_SEND = "ems/send";
	
	//重设密码-验证码验证
	private static final String RESETPWD_CAP_VERIFY = "ems/check";
	
	//重设密码
	private static final String RESET_PASSWORD = "player/forgotPwd";

	//游客登录
	private static final String GUEST_LOGIN = "player/gLogin";
	//游客绑定
	private static final String GUEST_BIND = "player/bindFormal";
	//注册绑定
	private static final String COMMON_REGIST_BIND = "player/bindRegister";
	//普通登录
	private static final String COMMON_LOGIN = "player/login";
	//支付
	private static final String RECHARGE = "pay/recharge";
	//充值完成后的订单token验证
	private static final String RECHARGE_CHECK_TOKEN = "pay/orderCheck";

	//第三方登录
	private static final String THIRD_LOGIN  = "player/thirdLogin";
	//第三方绑定
	private static final String THIRD_BIND = "player/bindThird";

	
	
	/**
	 * Logs in a guest by device id alone; the map holds appid and device, and the caller supplies
	 * the device id, unlike the register methods that call Util.getUniqueId themselves.
	 */
	public void guestLogin(final RequestListener listener, String deviceId) {
		
		Map<String, String> params = new HashMap<>();
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("device", deviceId);
		// The signature covers only the entries put before it, so any parameter added after this
		// line would be sent unsigned.
		params.put("sign", Util.sign(params));
		
		// Logs the full map, including the computed sign, at debug level.
		Util.logD("guestLogin-params:"+params.toString());
		
		// Sent as GET, so the signed parameters presumably travel in the query string, built by
		// JZHttpService.
		JZHttpService.get(GUEST_LOGIN, params, new JsonObjectResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Util.logD(response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					// The message is decoded before the code is checked, so a reply with code 1
					// but no "msg" field throws JSONException and is reported as a failure.
					String msg = Util.utfDecode(jsonObj.getString("msg"));
					
					if (code == 1) {
						// Passes the raw JSON body on success, so the caller parses the returned
						// account fields itself.
						listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_SUCCESS, response);
					} else {
						listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL, msg);
					}
				} catch (JSONException e) {
					// Reached when the body is not JSON or lacks "code" or "msg"; the listener
					// gets a localized parse-error text instead of the server message.
					listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Transport or HTTP failure; the Throwable is dropped and only the generic
				// request-failure text reaches the listener.
				listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL,
						Util.getText("jzyx_request_fail"));
			}
		});
	}

	/**
	 * Logs in with a login code and password over POST; the result codes here are also reused by
	 * thirdLogin and thirdBind.
	 */
	public void commonLogin(final RequestListener listener, String loginCode, String password) {
		
		Map<String,String> params = new HashMap<>();
		params.put("login_code", loginCode);
		// The password is hashed with Util.getMd5 before signing, so both the wire value and the
		// signature use the hash, never the plain text.
		params.put("password", Util.getMd5(password));
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("sign", Util.sign(params));
		
		JZHttpService.post(COMMON_LOGIN, params, new JsonObjectResponseHandler() {

			@Override
			public void onSuccess(String response) {

				Util.logD(response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					String msg = Util.utfDecode(jsonObj.getString("msg"));
					
					if (code == 1) {
						listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS, response);
					} else {
						listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, msg);
					}
					
				} catch (JSONException e) {
					listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

			@Override
			public void onFailure(Throwable error) {
				
				listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
						Util.getText("jzyx_request_fail"));
			}
		});
	}
	
	/**
	 * Asks the server to send a verification code to an email address for a given event; the same
	 * event value is expected again by captchaCodeVerify.
	 */
	public void smsEmailCodeSend(final RequestListener listener,String email,String event) {
		
		Map<String,String> params = new HashMap<>();
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("email", email);
		params.put("event", event);
		params.put("sign", Util.sign(params));
		
		JZHttpService.get(SMS_EMAIL_CAP_SEND, params, new JsonObjectResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Util.logD(response);
				
				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					// The decoded message is discarded, but the call still throws JSONException
					// when "msg" is missing, which routes the reply to the parse-error branch.
					Util.utfDecode(jsonObj.getString("msg"));
					
					if (code == 1) {
						listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS,
								response);
					} else if(code == 0){
						listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING,
								response);
					}else {
						// Unlike the other methods, the failure path hands over the whole raw
						// response rather than the decoded message.
						listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL,
							response);
					}
				} catch (JSONException e) {
					listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}

			@Override
			public void onFailure(Throwable error) {

				listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL,
						Util.getText("jzyx_request_fail"));

			}
		});
	}
	
	
	/**
	 * Changes a known password; both old and new passwords are hashed with Util.getMd5 before
	 * being put into the map and signed.
	 */
	public void modifyPassword(final RequestListener listener,String loginCode,String oldPassword,String newPassword){
	
		Map<String,String> params = new HashMap<>();
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("login_code", loginCode);
		params.put("old_password", Util.getMd5(oldPassword));
		params.put("password", Util.getMd5(newPassword));
		params.put("sign",Util.sign(params));
		
		JZHttpService.post(MODIFY_PASSWORD, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				Util.logD(response);
				try{
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					String msg = Util.utfDecode(jsonObj.getString("msg"));
					
					if(code == 1){
						listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS, response);
					}else{
						listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, msg);
					}
				}catch (JSONException e) {
					listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}	
			}
			
			@Override
			public void onFailure(Throwable error) {
				
				listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL,
						Util.getText("jzyx_request_fail"));
			}
		});
   }
	
	/**
	 * Checks a login token with the server; the map carries only token and appid plus the
	 * signature.
	 */
	public void tokenVerify(final RequestListener listener,String token,String extra){
		
		Map<String,String> params = new HashMap<>();
		params.put("token", token);
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("sign",Util.sign(params));
		
		JZHttpService.get(TOKEN_VERIFY, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				Util.logD(response);
				
				try{
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					String msg = Util.utfDecode(jsonObj.getString("msg"));
					
					if(code == 1){
						// The raw body is forwarded so the listener can read whatever account data
						// the server returns for a valid token.
						listener.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS, response);
					}else{
						listener.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL, msg);
					}
					
				}catch (JSONException e) {
					listener.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				
				listener.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL,
						Util.getText("jzyx_request_fail"));
			}
		});
	}
	
	
	/**
	 * Registers an account by email with a captcha obtained through smsEmailCodeSend; the email
	 * goes out under the key login_code.
	 */
	public void emailRegister(final RequestListener listener,String email,String password,String code){
		
		Map<String,String> params = new HashMap<>();
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("login_code", email);
		params.put("password", Util.getMd5(password));
		params.put("captcha", code);
		// The device id is generated locally by Util.getUniqueId rather than passed in by the
		// caller.
		params.put("device", Util.getUniqueId());
		params.put("sign", Util.sign(params));
		
		JZHttpService.post(EMAIL_REGISTER, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				
				Util.logD(response);
				
				try{
					JSONObject jsonObj = new JSONObject(response);
					// Inside the handler, code is the response field and shadows the captcha
					// parameter of the enclosing method.
					int code = jsonObj.getInt("code");
					String msg = Util.utfDecode(jsonObj.getString("msg"));
					
					if(code == 1){
						listener.onResult(RequestResult.JZYX_ACTION_RET_EMAIL_REGIST_SUCCESS, response);
					}else{
						listener.onResult(RequestResult.JZYX_ACTION_RET_EMAIL_REGIST_FAIL, msg);
					}
					
				}catch (JSONException e) {
					listener.onResult(RequestResult.JZYX_ACTION_RET_EMAIL_REGIST_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onResult(RequestResult.JZYX_ACTION_RET_EMAIL_REGIST_FAIL,
						Util.getText("jzyx_request_fail"));
			}
		});
	}

	/**
	 * Sets a new password for a forgotten account using a captcha; only the new password is
	 * hashed, and the captcha is sent as given.
	 */
	public void resetPassword(final RequestListener listener,String loginCode,String captchaCode,String newPassword){
		
		Map<String,String> params = new HashMap<>();
		params.put("login_code", loginCode);
		params.put("captcha", captchaCode);
		params.put("password", Util.getMd5(newPassword));
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("sign", Util.sign(params));
		
		JZHttpService.post(RESET_PASSWORD, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				
				Util.logD(response);

				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					String msg = Util.utfDecode(jsonObj.getString("msg"));
					
					if(code == 1){
						// On success the decoded message is passed, not the raw response, so
						// listeners of this result receive display text rather than JSON.
						listener.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_SUCCESS, msg);
					}else{
						listener.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL, msg);
					}	
				} catch (JSONException e) {
					listener.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL,
						Util.getText("jzyx_request_fail"));
			}
		});
	}
	
	/**
	 * Verifies an emailed captcha before a reset; loginCode is sent under the key "email",
	 * matching the key smsEmailCodeSend uses.
	 */
	public void captchaCodeVerify(final RequestListener listener,String loginCode,String captchaCode,String event){
				
		Map<String,String> params = new HashMap<>();
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("email", loginCode);
		params.put("captcha", captchaCode);
		params.put("event", event);
		params.put("sign", Util.sign(params));
		
		// Sent as GET, the same as the code-sending request.
		JZHttpService.get(RESETPWD_CAP_VERIFY, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				
				Util.logD(response);
				
				try{
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					String msg = Util.utfDecode(jsonObj.getString("msg"));
					
					if(code == 1){
						listener.onResult(RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_SUCCESS, response);
					}else{
						listener.onResult(RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_FAIL, msg);
					}
				}catch(JSONException e){
					listener.onResult(RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onResult(RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_VERIFY_FAIL, 
						Util.getText("jzyx_request_fail"));
			}
		});
	}
	
	/**
	 * Binds the current guest to an email and hashed password without a captcha or device field.
	 */
	public void guestBind(final RequestListener listener,String email,String password){
		
		Map<String,String> params = new HashMap<>();
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("login_code", email);
		params.put("password", Util.getMd5(password));
		params.put("sign", Util.sign(params));
		
		JZHttpService.post(GUEST_BIND, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {

				Util.logD(response);
				try{
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					String msg = Util.utfDecode(jsonObj.getString("msg"));
					
					if(code == 1){
						listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_SUCCESS, response);
					}else{
						listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_FAIL, msg);
					}
				}catch(JSONException e){
					listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}
			
			@Override
			public void onFailure(Throwable error) {

				listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_BIND_FAIL,
						Util.getText("jzyx_request_fail"));
			}
		});
	}
	
	/**
	 * Registers a new account and binds it in one request, combining the registration fields
	 * (captcha, locally generated device id) with the bind endpoint.
	 */
	public void guestRegBindCommon(final RequestListener listener,String email,String password,
			String captchaCode){
		
		Map<String,String> params = new HashMap<>();
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("login_code", email);
		params.put("password", Util.getMd5(password));
		params.put("captcha", captchaCode);
		params.put("device", Util.getUniqueId());
		params.put("sign", Util.sign(params));
		
		JZHttpService.post(COMMON_REGIST_BIND, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				Util.logD(response);

				try{
					JSONObject jsonObj = new JSONObject(response);
					int code = jsonObj.getInt("code");
					String msg = Util.utfDecode(jsonObj.getString("msg"));
					
					if(code == 1){
						listener.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_SUCCESS, response);
					}else{
						listener.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL, msg);
					}
				}catch(JSONException e){
					listener.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL,
						Util.getText("jzyx_request_fail"));
			}
		});
	}
	
	/**
	 * Logs in through an external account identified by uid, nickname and type, sent as GET.
	 */
	public void thirdLogin(final RequestListener listener,String uid,String nickname,String type){
		
		Map<String,String> params = new HashMap<>();
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("uid", uid);
		params.put("nickname", nickname);
		params.put("type", type);
		params.put("sign", Util.sign(params));
		
		JZHttpService.get(THIRD_LOGIN, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				Util.logD(response);

				try{
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String msg = Util.utfDecode(jsonObject.getString("msg"));
					
					if(code == 1){
						// Reports the same result codes as commonLogin, so a listener cannot tell
						// from the code alone which login path produced the reply.
						listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS, response);
					}else{
						listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, msg);
					}
					
				}catch(JSONException e){
					listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
				
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
						Util.getText("jzyx_request_fail"));

			}
		});
	}
	
	/**
	 * Binds an external account with the same parameters as thirdLogin; only the endpoint differs.
	 */
	public void thirdBind(final RequestListener listener,String uid,String nickname,String type){
		
		Map<String,String> params = new HashMap<>();
		params.put("appid", JZThirdHelper.getInstance().getAppId());
		params.put("uid", uid);
		params.put("nickname", nickname);
		params.put("type", type);
		params.put("sign", Util.sign(params));
		
		JZHttpService.get(THIRD_BIND, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				Util.logD(response);

				try{
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					String msg = Util.utfDecode(jsonObject.getString("msg"));
					
					if(code == 1){
						// Also reports the common login result codes rather than codes of its own.
						listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS, response);
					}else{
						listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, msg);
					}
					
				}catch(JSONException e){
					listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
				
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL,
						Util.getText("jzyx_request_fail"));

			}
		});
	}
	
	/**
	 * Creates a payment order from OrderInfo; every field, appid included, comes from the order
	 * object.
	 */
	public void recharge(final RequestListener listener,OrderInfo info){
		
		Map<String,String> params = new HashMap<>();
		params.put("appid", info.getAppId());
		params.put("channel", info.getChannel());
		params.put("source", info.getSource());
		// Concatenating with an empty string turns each non-string getter value into text, for
		// example an amount of 6 becomes "6".
		params.put("game_id", info.getGameId()+"");
		params.put("userid", info.getUserId());
		params.put("role_id", info.getRoleId()+"");
		params.put("product_id", info.getProductId()+"");
		params.put("amount", info.getAmount()+"");
		params.put("server_id", info.getServerId()+"");
		params.put("cp_order", info.getCpOrder());
		// ext_params is only added when Util.isNotBlank accepts it, so a blank value is left out
		// of both the request and the signature.
		if(Util.isNotBlank(info.getExt_params())){
			params.put("ext_params", info.getExt_params());
		}
		// Signed after the optional ext_params entry, so the signature covers it whenever it is
		// sent.
		params.put("sign", Util.sign(params));
		
		// Logs every order parameter and the sign before sending.
		Util.logD("recharge-》参数："+params.toString());
		
		JZHttpService.post(RECHARGE, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				try {
					Util.logD("支付返回:"+response);
					
					JSONObject jsonObj = new JSONObject(response);
					// Here "msg" is read only on the failure path, so a success reply is accepted
					// even without a message field.
					if(1==jsonObj.getInt("code")){
						listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS, response);
					}else{
						// Logged for every non-1 code, not only for parse problems.
						Util.logD("解析失败");
						String msg = Util.utfDecode(jsonObj.getString("msg"));
						listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, msg);
					}
				} catch (JSONException e) {
					// A body that is not JSON or lacks "code" ends here with the parse-error text.
					listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				// Network failures share the same fail result as server-side rejections; only the
				// text differs.
				listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, Util.getText("jzyx_request_fail"));
				
			}
		});	
	}
	
	/**
	 * 充值完成后，请求验证订单token
	 * ****/
	public void rechargeCheckToken(final RequestListener listener,OrderInfo info,String token){
		// Builds the verification request from the same order plus the order number and token; the
		// map holds no ext_params, game_id or cp_order.
		Map<String,String> params = new HashMap<>();
		params.put("order_no", info.getOrderNo());
		params.put("appid", info.getAppId());
		params.put("userid", info.getUserId());
		params.put("role_id", info.getRoleId()+"");
		// Put without conversion, so getProductId must already yield a String, whereas recharge
		// concatenates it with an empty string.
		params.put("product_id", info.getProductId());
		params.put("amount", info.getAmount()+"");
		params.put("server_id", info.getServerId()+"");
		// Concatenation turns a null token into the text "null", which is then sent and signed as
		// that string.
		params.put("order_token", token+"");
		params.put("channel", info.getChannel()+"");
		params.put("source", info.getSource());
		// Signed last, after all ten order entries.
		params.put("sign", Util.sign(params));
		// Posted to the order-check endpoint; the response is handled like recharge.
		JZHttpService.post(RECHARGE_CHECK_TOKEN, params, new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				try {
					Util.logD("支付返回:"+response);
					
					JSONObject jsonObj = new JSONObject(response);
					if(1==jsonObj.getInt("code")){
						// Reports the same success and fail codes as recharge, so a listener that
						// handles both calls sees no difference between them.
						listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS, response);
					}else{
						Util.logD("解析失败");
						String msg = Util.utfDecode(jsonObj.getString("msg"));
						listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, msg);
					}
				} catch (JSONException e) {
					listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
							Util.getText("jzyx_resolve_response_json_exception"));
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				// Transport failure again gives only the generic request-failure text, with the
				// error itself dropped.
				listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL,
						Util.getText("jzyx_request_fail"));
				
			}
		});
		
	}

	
}
