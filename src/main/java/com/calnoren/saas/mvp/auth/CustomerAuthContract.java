package com.calnoren.saas.mvp.auth;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.auth.modle.ConsumerDetail;

import java.util.List;

/** 
 * @dese   类描述：消费者身份认证
 */
public class CustomerAuthContract implements IMvpBaseContract {
	
	// type值
	// 0: fromCustomerScan 扫码授信
	// 1: fromNoneConsumer 查询不到微信端关联云拓下单的消费者详细信息
	public static final int TYPE_CUSTOMER_SCAN = 0;
	/**
	 * Values for the TYPE field sent with the WeChat authorization response.
	 */
	public static final int TYPE_NO_MATCH = 1;
	
	/** 申请时间*/
	public static final String APPLY_DATE = "applyDate";
	/**微信端openid*/
	public static final String UID = "uid";
	/**客户ID*/
	public static final String CID = "cid";
	
	/**
	 * Request parameter keys sent to the server; the constant names differ from the wire names.
	 */
	public static final String CONTACT_TEL = "consumerPhone";
	
	public static final String CONSUMER_NAME = "consumerName";
	public static final String CONSUMER_LIST = "consumerList";
	/**id*/
	public static final String ID = "id";
	/**来源*/
	public static final String TYPE = "type";
	
	/** 微信消费者授权状态提交 同意 1*/
	public static final int APPROVE_PASS = 1;
	/** 微信消费者授权状态提交  拒绝 0*/
	public static final int APPROVE_DENY = 0;
	
	/**
	 * Request code used when starting customer creation.
	 */
	public static final int REQUEST_CREATE_CODE = 1001;
	
	/** 非云拓授权的*/
	public static final int AUTH_STATE_DEFAULT = -1;
	/** 成功*/
	public static final int AUTH_STATE_APPROVE_PASS = 1;
	/** 失败*/
	public static final int AUTH_STATE_APPROVE_NOT_PASS = 2;
	/** 未审核*/
	public static final int AUTH_STATE_NO_APPROVE = 3;

	/**
	 * AUTH_STATE_* values are the states a ConsumerDetail holds after getApprovalResult parses the
	 * reply.
	 */
	public interface PresenterInterface{
		
		/**
		 * * 获取消费者列表信息
		 */
		void getConsumerInfoList(Long id,String contactPhoneNum);
		
		/**
		 * @desc 是否需要创建客户信息
		 */
		boolean needCreateCustomer();
		
		/**
		 * @desc 设置是否需要创建客户信息信息
		 */
		void setNeedCreateCustomer(boolean isNeedCreateCustomer);
		
		/**
		 * @desc 获取用户审批结果
		 */
		void getApprovalResult();
		
		/**
		 * @desc 返回微信端授信列表
		 */
		List<ConsumerDetail> getConumserList();
		
		/**
		 * @desc 判断公司是否已经授权
		 */
		boolean isApproved();
		
		/**
		 * @desc 微信授权  1同意 0拒绝
		 */
		void responseWeChatAuth(int approve,int type);
	}
	
	public interface View extends IMVPBaseView{
		
		/**
		 * @desc 获取用户详细信息成功
		 */
		void getConsumerInfoSuc();
		
		/**
		 * @desc 获取用户详细信息失败
		 * @param message
		 */
		void getConsumerInfoFail(String message);
		
		/**
		 * @desc 无法匹配到消费者列表
		 */
		void noMatchConsumer();
		
		/**
		 * @desc 授权失败
		 * @param info
		 */
		void approveFail(String info);
		
		/**
		 * @desc 授权成功
		 */
		void approveSuc();
		
		/**
		 * @desc 有至少选择一个进行同意授权
		 */
		void hasChooseOneConsumer();
		
		/**
		 * @desc 获取消费者认证状态成功
		 */
		void getAuthStateSuc();
		
		/**
		 * @desc 获取消费者认证状态失败
		 */
		void getAuthStateFail(String info);
	}

}
