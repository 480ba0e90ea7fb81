/*
 * Holds one player's account, server, role and order data as public fields, filled by parsing JSON
 * strings: SetPayUser for a payment request and SetSubUser for a role-data submission. Fields
 * persist between calls and each call overwrites only the keys it reads, so a "login" submit that
 * sets roleId lets a later pay JSON without roleId keep it. Every typed getter catches its own
 * failure and returns a default, so a missing or ill-typed key never stops parsing; only malformed
 * JSON text throws, which is logged and leaves the fields unchanged.
 */
package com.wellavan.plugs;

import com.wellavan.tools.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo {
	public String cpNo;//游戏服务器号
	public int amount;//金额
	public String callbackUrl;//回调地址

	public String uid;//用户id
	/**
	 * Field initializers hold until a parse overwrites them; e.g. serverId stays 1 and guildName
	 * stays "无" if no call ever supplies those keys.
	 */
	public int serverId = 1;//区服id
	public String serverName;//区服名
	public int roleLevel = 1;//玩家的角色等级
	public int vipLevel;			//可选		玩家的VIP
	public int totalYB = 0;		//可选		玩家的总产
	public String roleId;		//可选		玩家的角色id
	public String roleName;		//可选		玩家的角色名
	public long power = 1;		//可选		玩家的战力
	public int sex = 0;			//可选		玩家的性别
	public int job = 1;			//可选		玩家的职业，取值由接入方定
	public long crTime = 0;		//角色创建时间，时间戳
	public int guildId = 0;		//可选		公会id
	public String guildName = "无";	//可选		公会名称
	public String username;		//可选		玩家的用户名称
	public String goodId = "";			//可选		商品id
	public String goodName = "";		//可选		商品名称
	public String extras = "";			//可选		透传参数	
	public String cpOrderNo = "";		//可选		当前传入的CP订单号
	public String desc = "";			//可选		当前商品说明
	public int count = 1;				//可选		商品个数
	public String quantifier = "个";		//可选		商品数量单位
	public  String sign;					//签名信息
	public  String opTime;				//时间
	public long upTime;			//可选		升级时间，时间戳

	public  String subType;//提交用户数据类型
	
	/**
	 * Keys read without a has() check are always overwritten: a missing cpNo or desc becomes "", a
	 * missing amount 0, count 1 and quantifier "个". Keys inside has() checks keep their old value
	 * when absent. Returns the parsed object, or null when jsonStr is not valid JSON.
	 */
	public JSONObject SetPayUser(String jsonStr)
	{
		JSONObject jsonObj = null;
		try
		{
			Logger.e("Pay: " + jsonStr + "\n");
			jsonObj = new JSONObject(jsonStr);
			cpNo = getString(jsonObj,"cpNo");
			amount = getInt(jsonObj, "amount");
			// JSON key names differ from the fields: orderItem fills goodName, goodsId fills
			// goodId and extrasParams fills extras.
			goodName = getString(jsonObj, "orderItem");
			goodId = getString(jsonObj, "goodsId");
			extras = getString(jsonObj, "extrasParams");
			cpOrderNo = getString(jsonObj, "cpOrderNo");
			desc = getString(jsonObj, "desc");
			count = getInt(jsonObj, "count", 1);
			quantifier = getString(jsonObj, "quantifier", "个");
			callbackUrl = getString(jsonObj,"callbackUrl");
			if(jsonObj.has("uid"))
			{
				uid = getString(jsonObj,"uid");
			}
			if(jsonObj.has("username"))
			{
				username = getString(jsonObj,"username");
			}
			if(jsonObj.has("orderSign"))
			{
				sign = getString(jsonObj,"orderSign");
			}
			if(jsonObj.has("time"))
			{
				opTime = getString(jsonObj,"time");
			}
			// userRoleId takes priority over roleId; getValue keeps any JSON type as text, e.g.
			// {"roleId":1001} gives "1001".
			if(jsonObj.has("userRoleId"))
			{
				roleId = getValue(jsonObj, "userRoleId");
			}
			else if(jsonObj.has("roleId"))
			{
				roleId = getValue(jsonObj, "roleId");
			}
			if(jsonObj.has("userRoleName"))
			{
				roleName = getString(jsonObj, "userRoleName");
			}
			else if(jsonObj.has("roleName"))
			{
				roleName = getString(jsonObj, "roleName");
			}
			if(jsonObj.has("vipLevel"))
			{
				vipLevel = getInt(jsonObj, "vipLevel",0);
			}
			if(jsonObj.has("totalYB"))
			{
				totalYB = getInt(jsonObj, "totalYB",0);
			}
			if(jsonObj.has("serverId"))
			{
				// The default 0 applies only when the key exists but cannot be read as an int,
				// since has() already covers a missing key.
				serverId = getInt(jsonObj, "serverId",0);
			}
			if(jsonObj.has("serverName"))
			{
				serverName = getString(jsonObj, "serverName");
			}
		}
		catch (JSONException e)
		{
			Logger.e("charge failed - JSONException: " + e.toString() + "\n");
		}
		print();
		return jsonObj;
	}
	
	/**
	 * Dispatches on the "type" key; a type matching no branch, or a missing one read as "", goes
	 * straight to the shared uid and server keys below.
	 */
	public void SetSubUser(String jsonStr)
	{
		JSONObject jsonObj = null;
		try
		{
			Logger.e("SubmitInfo: " + jsonStr + "\n");
			jsonObj = new JSONObject(jsonStr);
			subType = getString(jsonObj, "type");

			if(subType.equals("token"))
			{
				uid = getString(jsonObj, "gameUid");
			}
			else if(subType.equals("server"))
			{
				serverId = getInt(jsonObj, "serverId", 1);
				serverName = getString(jsonObj, "serverName");
			}
			else if(subType.equals("conn_server"))
			{
				serverId = getInt(jsonObj, "serverId", 1);
				serverName = getString(jsonObj, "serverName");
			}
			else if(subType.equals("create"))
			{
				// Creation time falls back to the current time in milliseconds when "time" is
				// missing; roleId has no has() check, so a missing roleId sets it to null.
				crTime = getLong(jsonObj, "time", System.currentTimeMillis());
				roleId =  getValue(jsonObj, "roleId");
				if(jsonObj.has("roleName"))
				{
					roleName = getString(jsonObj, "roleName","无角色");
				}
				if(jsonObj.has("roleLevel"))
				{
					roleLevel = getInt(jsonObj, "roleLevel", 1);
				}
				upTime = System.currentTimeMillis();
			}
			else if(subType.equals("login"))
			{
				// Every getter here defaults to 0, which replaces the field initializers: a login
				// JSON without power sets power to 0, not 1, and without job sets job to 0.
				roleId = getValue(jsonObj, "roleId");
				roleName = getString(jsonObj, "roleName");
				roleLevel = getInt(jsonObj, "roleLevel");
				vipLevel = getInt(jsonObj, "vipLevel");
				totalYB = getInt(jsonObj, "totalYB");
				power = getLong(jsonObj, "power");
				sex = getInt(jsonObj, "sex");
				job = getInt(jsonObj, "job");
				crTime = getLong(jsonObj, "time");
				guildId = getInt(jsonObj, "guildId", 0);
				if(jsonObj.has("guildName"))
				{
					guildName = getString(jsonObj, "guildName");
				}
				upTime = System.currentTimeMillis() ;
			}
			else if(subType.equals("upLv"))
			{
				if(jsonObj.has("roleName"))
				{
					roleName = getString(jsonObj, "roleName");
				}
				roleLevel = getInt(jsonObj, "roleLevel");
				upTime = System.currentTimeMillis() ;
				guildId = getInt(jsonObj, "guildId", 0);
				if(jsonObj.has("guildName"))
				{
					guildName = getString(jsonObj, "guildName","无");
				}
			}

			// Runs for every type and turns an explicit empty guildName, e.g. {"guildName":""},
			// back into "无".
			if(guildName.isEmpty())
			{
				guildName = "无";
			}

			// These shared keys are applied after the type branch, so they override whatever the
			// branch set.
			if(jsonObj.has("uid"))
			{
				uid = getString(jsonObj,"uid");
			}

			if(jsonObj.has("serverId"))
			{
				serverId = getInt(jsonObj, "serverId",1);
			}
			if(jsonObj.has("serverName"))
			{
				serverName = getString(jsonObj, "serverName");
			}
		}
		catch (JSONException e)
		{
			Logger.e("SubmitInfo failed - JSONException: " + e.toString() + "\n");
		}
		print();
	}

	/**
	 * 从jsonObject 获取整型数值，失败返回 0
	 * @param jsonObj
	 * @param key
	 * @return
	 */
	public final int getInt(JSONObject jsonObj,String key)
	{
		return getInt(jsonObj,key,0);
	}

	/**
	 * JSONObject.getInt throws for a missing key or an unconvertible value; the exception is
	 * logged with the key and the default returned, so callers never see it.
	 */
	public final int getInt(JSONObject jsonObj,String key,int defaultV)
	{
		try
		{
			return jsonObj.getInt(key);
		}catch (Exception e)
		{
			Logger.e("Not find Json value  key is " + key + " " + e.getMessage());
			return defaultV;
		}
	}


	/**
	 * 从jsonObject 获取长整型数值，失败返回 0
	 * @param jsonObj
	 * @param key
	 * @return
	 */
	public final long getLong(JSONObject jsonObj,String key)
	{
		return getLong(jsonObj,key,0);
	}

	public final long getLong(JSONObject jsonObj,String key,long defaultV)
	{
		try
		{
			return jsonObj.getLong(key);
		}catch (Exception e)
		{
			Logger.e("Not find Json value  key is " + key + " " + e.getMessage());
			return defaultV;
		}
	}

	/**
	 * 从jsonObject 获取String数值
	 * @param jsonObj
	 * @param key
	 * @return
	 */
	public final String getString(JSONObject jsonObj,String key)
	{
		return getString(jsonObj,key,"");
	}

	public final String getString(JSONObject jsonObj,String key,String defaultV)
	{
		return getValue(jsonObj,key,defaultV);
	}

	/**
	 * 从jsonObject 获取数值，失败返回null
	 * @param jsonObj
	 * @param key
	 * @return
	 */
	public final String getValue(JSONObject jsonObj,String key)
	{
		return getValue(jsonObj,key,null);
	}

	/**
	 * 从jsonObject 获取数值，失败返回默认值
	 * @param jsonObj
	 * @param key
	 * @param defaultV
	 * @return
	 */
	public final String getValue(JSONObject jsonObj,String key,String defaultV)
	{
		try
		{
			// toString() on the stored value turns numbers and booleans into text too, so this
			// reads any JSON type; a missing key throws and the default is returned.
			return jsonObj.get(key).toString();
		}catch (Exception e)
		{
			Logger.e("Not find Json value  key is " + key + " " + e.getMessage());
			return defaultV;
		}
	}

	/**
	 * 判断jsonObject 是否含有key指定的节点
	 * @param jsonObj
	 * @param key
	 * @return
	 */
	public final boolean hasValue(JSONObject jsonObj,String key)
	{
		return jsonObj.has(key);
	}

	public void print()// 把用户信息打印出来
	{
		Logger.Print(this,"角色基本信息");
	}
}
