/*
 * Defines the numeric codes that the program's messages and commands carry, as compile-time
 * constants in a class with no methods and no state. Frame headers and 16-bit command words are
 * typed char, so codes above 0x7FFF stay positive (0 to 65535). JSON sub-commands, host
 * sub-commands, statuses and ENUM_EXT_CMD codes are int. Codes cluster by high byte or hundreds
 * digit, and many get/set or on/off pairs sit one apart, though not at a uniform offset, so take
 * each code by name rather than computing it from a neighbour. As static final primitives with
 * constant initialisers, Java inlines them into the classes that read them, so every such class
 * must be recompiled after a value changes.
 */
package com.database;

public class MsgDefined {
    //ALL_HEAD(aaxx),all_end_tail(aaxx)
    public static final char ALL_HEAD            = 0xaa55;//43605

    //server->client
    public static final char MSG_SERVER_NEW_MESSAGEPUSH_INFO        	= 0x0008; // new message push

    //client->client
    public static final char MSG_CLIENT_LOGIN 		                    = 0x1000;		// login
    /**
     * The plain and _EX login and heartbeat codes are distinct values (0x1000 and 0x1008, 0x1002
     * and 0x1006), so a dispatcher that should treat both forms alike needs a case for each.
     */
    public static final char MSG_CLIENT_HEARTBEAT                       = 0x1002;		// heart beat
    public static final char MSG_CLIENT_LOGIN_EX                        = 0x1008; // new login
    public static final char MSG_CLIENT_HEARTBEAT_EX                    = 0x1006; // new heartbeat
    public static final char MSG_CLIENT_ONLINE_DEV_CH_GPS_P2P           = 0x1007;
    public static final char MSG_CLIENT_GET_ALL_AREA_INFO 		        = 0x1035;		// get all area infomation
    public static final char MSG_CLIENT_GET_COM_USER_REG_INFO_BY_ID     = 0x1048;
    public static final char MSG_CLIENT_GET_COM_USER_BASIC_INFO_BY_ID_EX1 = 0x104f;
    public static final char MSG_CLIENT_GET_PERMISS_BY_ID               = 0x1021;
    public static final char MSG_CLIENT_SEND_RECEIVING_ALARM            = 0x1018;
    /**
     * Count and list codes are not ordered the same way in every family. Here the count 0x1091 is
     * one above the list 0x1090, as with the _EX pair 0x10b7 and 0x10b6. The push-log count 0x10a2
     * is one below its list 0x10a3, and the unread count 0x1185 is one below 0x1186, so never
     * derive one from the other by adding or subtracting one.
     */
    public static final char MSG_CLIENT_GET_ALL_ALARM_COUNT             = 0x1091;
    public static final char MSG_CLIENT_GET_ALL_ALARM_INFO              = 0x1090;
    public static final char MSG_CLIENT_GET_ALL_ALARM_COUNT_EX          = 0x10b7;
    public static final char MSG_CLIENT_GET_ALL_ALARM_INFO_EX           = 0x10b6;
    public static final char MSG_CLIENT_GET_MESSAGE_PUSH_LOG_COUNT      = 0x10a2; //get device log count by pushuserid
    public static final char MSG_CLIENT_GET_MESSAGE_PUSH_LOG            = 0x10a3; //get device log by pushuserid

    public static final char MSG_CLIENT_GET_NEW_TEXT_ALARM              = 0x1098;

    public static final char MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT      = 0x1185;
    public static final char MSG_CLIENT_GET_ALL_UNREAD_ALARM_INFO       = 0x1186;
    public static final char MSG_CLIENT_GET_ALL_UNREAD_ALARM_ZONE_INFO  = 0x1190;

    public static final char MSG_CLIENT_READ_MESSAGE_PUSH_LOG_BYID      = 0x10a4;
    public static final char MSG_CLIENT_READ_MESSAGE_PUSH_LOG_BYPUSHUSERID = 0x10a9;
    public static final char MSG_CLIENT_MODIFY_COM_USER_BASIC_INFO_EX1 = 0x1107;

    /**
     * Most MSG_CLIENT_ codes lie between 0x1000 and 0x1190, apart from MSG_CLIENT_GET_PUSH_LOG at
     * 0x0007. This one has 0xc2 as its high byte, so a range check on the 0x10xx/0x11xx client
     * block would not match it.
     */
    public static final char MSG_CLIENT_GET_XMLP2P_ADDRESS               = 0xc207;
    public static final char MSG_CLIENT_GET_LOG_FILE_VIDEO     		    = 0x111c;
    public static final char MSG_CLIENT_GET_LOG_FILE_VIDEO_COUNT        = 0x111d;
    public static final char MSG_CLIENT_GET_WX_PAIN_INFO                = 0x111e;


    //dvr->client
    public static final char MSG_DVR_ONLINE_INFO        		        = 0x0005;		// dvr auto report messages
    /**
     * Codes below 0x0010 are used by server, DVR and client messages alike: 0x0005 online report,
     * 0x0007 push log, 0x0008 push info and 0x000b host status. These values alone do not sort a
     * message by direction.
     */
    public static final char MSG_DVR_HOST_STATUS_INFO                   = 0x000b; //host status info

    public static final char CMD_REQ_LOGIN                				= 0x9a00; //dvr login
    /**
     * The four codes 0x2ffc to 0x2fff (wrong data, P2P init finished, device search, time-out) are
     * consecutive at the top of the 0x2f block, next to 0x3000 for the online check and 0x3001 for
     * login failure.
     */
    public static final char CMD_P2P_INIT_FINISHED        				= 0x2ffd;

    public static final char  CMD_SEARCH_DEV                            =    0x2ffe;       //search dev
    public static final char  CMD_TIME_OUT                              =    0x2fff;
    //server->dvr or client->dvr
    public static final char CMD_R_SEARCH_PLAYLIST        				= 0x9900; 	// search playlist
    /**
     * Start/stop and on/off pairs in the 0x90 block put the start on the even code and the stop
     * one above: video 0x9002/0x9003, audio 0x9004/0x9005, talk 0x9006/0x9007. Ping takes 0x9001
     * and talk data takes 0x9008.
     */
    public static final char CMD_START_VIDEO        					= 0x9002; // real-time video
    public static final char CMD_STOP_VIDEO        	                    = 0x9003;
    /**
     * The sub-stream start is the main start plus 0xa0 (0x9002 + 0xa0 = 0x90a2). The cast leaves
     * 0x90a2 (37026) unchanged because it fits the char range. Constants up to 0xFFFF narrow
     * implicitly, as on the uncast lines, while a literal above 0xFFFF only compiles with the cast
     * and then keeps its low 16 bits, e.g. (char)0x1aa55 becomes 0xaa55.
     */
    public static final char CMD_START_SUBVIDEO       					= (char)0x90a2; // real-time video
    public static final char CMD_LOGIN_FAIL                             = 0x3001;
    public static final char CMD_CMS_SMART_CMD                          = 0xa106;
    //event handle
    public static final char CMD_AUDIO_ON        						= (char)0x9004; // audio on
    public static final char CMD_AUDIO_OFF        	                    = (char)0x9005;
    public static final char CMD_TALK_ON        						= (char)0x9006; // talk on
    public static final char CMD_TALK_OFF        	                    = (char)0x9007;
    public static final char CMD_TALK_DATA        	                    = (char)0x9008; //Talking data
    public static final char CMD_RECV_DATA_WRONG        				= 0x2ffc;
    /**
     * As a char, 0x9001 is 36865, but the same 16 bits held in a Java short read as -28671. A code
     * read into a short must therefore be masked with 0xFFFF, or cast to char, before it is
     * compared with these constants.
     */
    public static final char CMD_PING        	                        = (char)0x9001; //ping

     //alarm exception message
    public static final char  CP_MSG_ONLINE                             =    0x3000;    // check online




    /*****************config for ipc****************************/
    public static final char CMD_XML                                    = 0x1234;

    /**
     * Scene JSON codes use the 13xx range: list, control and delete at 1301 to 1303, then item
     * list, add and edit at 1304 to 1306.
     */
    public static final int JSON_SCENE_LIST  = 1301;
    public static final int JSON_SCENE_CTRL  = 1302;
    public static final int JSON_SCENE_DEL   = 1303;
    public static final int JSON_SCENE_ITEM_LIST = 1304;
    public static final int JSON_SCENE_ITEM_ADD = 1305;
    public static final int JSON_SCENE_ITEM_EDIT = 1306;

    /**
     * Item sub-codes combine a tens digit for the action (1 list, 2 add, 3 edit) with a units
     * digit for the item kind (0 timer, 1 relate, 2 manual). For example, add + manual = 1300 + 20
     * + 2 = 1322.
     */
    public static final int JSON_SCENE_ITEM_LIST_TIMER = 1310;
    public static final int JSON_SCENE_ITEM_LIST_RELATE = 1311;
    public static final int JSON_SCENE_ITEM_LIST_MANUAL = 1312;

    public static final int JSON_SCENE_ITEM_ADD_TIMER = 1320;
    public static final int JSON_SCENE_ITEM_ADD_RELATE = 1321;
    public static final int JSON_SCENE_ITEM_ADD_MANUAL = 1322;

    public static final int JSON_SCENE_ITEM_EDIT_TIMER = 1330;
    public static final int JSON_SCENE_ITEM_EDIT_RELATE = 1331;
    public static final int JSON_SCENE_ITEM_EDIT_MANUAL = 1332;

    /**
     * Area (11xx) and device (12xx) JSON codes share the order list, add, delete, edit, so area
     * add 1102 + 100 gives device add 1202. The scene block does not follow this order, since 1302
     * is control rather than add.
     */
    public static final int CMD_JSON_REQ_AREA_LIST  = 1101;
    public static final int CMD_JSON_REQ_AREA_ADD   = 1102;
    public static final int CMD_JSON_REQ_AREA_DEL   = 1103;
    public static final int CMD_JSON_REQ_AREA_EDIT  = 1104;

    public static final int CMD_JSON_REQ_DEV_LIST   = 1201;
    public static final int CMD_JSON_REQ_DEV_ADD    = 1202;
    public static final int CMD_JSON_REQ_DEV_DEL    = 1203;
    public static final int CMD_JSON_REQ_DEV_EDIT   = 1204;
    public static final int CMD_JSON_REQ_DEV_SEARCH_S  = 1205;
    public static final int CMD_JSON_REQ_DEV_SEARCH_E  = 1206;
    public static final int CMD_JSON_REQ_DEV_SEARCH_R  = 1207;

    /**
     * Get and set are one apart, as in the other pairs, but this get is the even code 1210 and the
     * set is 1211.
     */
    public static final int CMD_JSON_DEV_GET_ADVANCED = 1210;
    public static final int CMD_JSON_DEV_SET_ADVANCED = 1211;

    public static final int CMD_JSON_GET_POE_INFO = 7047;//获取IPC的POE信息
    /**
     * This get at 7049 pairs with CMD_JSON_SET_TEL_ALARM_CENTER at 7050 further down, just as the
     * platform get at 7003 pairs with its set at 7004.
     */
    public static final int CMD_JSON_GET_TEL_ALARM_CENTER = 7049;

    public static final int CMD_JSON_CMD_GET_PLATFORM = 7003;

    /**
     * One-key codes 1601 to 1604 run arm, stay, disarm, clear, whereas ARM_STATUS_ values run
     * disarm 1, stay 2, arm 3, clear 4. Adding 1600 to a status therefore does not map arm or
     * disarm: status arm 3 + 1600 = 1603, which is one-key disarm.
     */
    public static final int CMD_JSON_ONE_KEY_ARM = 1601;
    public static final int CMD_JSON_ONE_KEY_STAY = 1602;
    public static final int CMD_JSON_ONE_KEY_DISARM = 1603;
    public static final int CMD_JSON_ONE_KEY_CLEAR = 1604;
    public static final int CMD_JSON_ONE_KEY_HIGH_VOLTAGE = 1605;
    public static final int CMD_JSON_ONE_KEY_LOW_VOLTAGE = 1606;

    public static final int CMD_JSON_SWITCH_CTRL_EX = 1402;

    //FENCE COMMAND

    public static final int CMD_JSON_FENCE_GET_ZONE_SETTING = 1801;
    public static final int CMD_JSON_FENCE_SET_ZONE_SETTING = 1802;

    public static final int CMD_JSON_FENCE_GET_PARA = 1803;
    public static final int CMD_JSON_FENCE_SET_PARA = 1804;
    public static final int CMD_JSON_FENCE_GET_TIMER_CHANGE = 1805;
    public static final int CMD_JSON_FENCE_SET_TIMER_CHANGE = 1806;
    public static final int CMD_JSON_FENCE_GET_MODE = 1807;
    public static final int CMD_JSON_FENCE_SET_MODE = 1808;
    public static final int CMD_JSON_FENCE_GET_STATUS = 1809;
    public static final int CMD_JSON_FENCE_GET_LOG = 1810;
    public static final int CMD_JSON_FENCE_SEARCH = 1811;
    public static final int CMD_JSON_FENCE_MODILY_ADDRESS = 1812;
    public static final int CMD_JSON_FENCE_GET_ARAE_STATUS = 1813;
    public static final int CMD_JSON_FENCE_SET_AREA_STATUS = 1814;

    //设备扩展命令接口
    public static final char CMD_DEV_EXT_CMD             		        = (char)0xcc80;
    public static final char CMD_CMS_JSON        					    = (char)0xee1e;  //! config for ipc
    public static final char CMD_DEVICE_BIN       	                    = (char)0xa10e; //! multi_device_bin音视频通道配置

    public static final char CMD_ANDROID_HOST_JSON        				= (char)0xa10a; // msg type cms: new json config for netsurveillance
    /**
     * CMD_JSON 0x1235 is one above CMD_XML 0x1234 declared earlier. Both are far from the 0xa10a
     * and 0xee1e JSON codes, so the right code has to be chosen by name.
     */
    public static final char CMD_JSON = 0x1235;//json
    public static final char CMD_CMS_SMART_CTRL                         = (char)0xa107;
    /**
     * (char)0xdf is 223; as a 16-bit value it is 0x00df, so its high byte is zero, unlike the
     * neighbouring 0xa1xx codes.
     */
    public static final char CMD_CMS_SMART_GATEWAY_SUB_DEV              = (char)0xdf;
    public static final char CMD_DEVICE_BIN_NEW        					= 0xa20a;  //! device bin
    public static final char CMD_G_CHN_ANALOG        				    = 0xa111;


    /**
     * HEAD_FLAG_LARGE 0xaa44 and ALL_HEAD 0xaa55 share the high byte 0xaa with the 3G and lock
     * commands 0xaa00, 0xaa05 and 0xaa0a. Telling a header from those commands therefore needs the
     * full 16-bit value, not just the high byte.
     */
    public static final char HEAD_FLAG_LARGE                            = (char)0xaa44;

    /**
     * The device bin 0xa10e, the two set codes 0xa10f and 0xa110, and the get code 0xa111 are four
     * consecutive values, while the newer device bin 0xa20a lies in the 0xa2 block.
     */
    public static final char CMD_S_CHN_ANALOG                           = 0xa110;
    public static final char CMD_S_CHN_ANA        				        = 0xa10f;
    /**
     * Device config JSON codes in 70xx put the get on an odd code and its set one above: network
     * 7001/7002, time 7005/7006, SIA 7011/7012, NTP 7013/7014 and alarm parameters 7021/7022.
     * Reset at 7106 and reboot at 7107 are single codes.
     */
    public static final int  CMD_JSON_DEV_GET_NETWORK                   = 7001;
    public static final int  CMD_JSON_DEV_SET_NETWORK                   = 7002;
    public static final int  CMD_JSON_CMD_GET_TIME                      = 7005;
    public static final int  CMD_JSON_CMD_SET_TIME                      = 7006;

    public static final int  CMD_JSON_CMD_GET_NTP                       = 7013;
    public static final int  CMD_JSON_CMD_SET_NTP                       = 7014;

    public static final int  CMD_JSON_DEV_GET_SIA                       = 7011;
    public static final int  CMD_JSON_DEV_SET_SIA                       = 7012;

    public static final int  CMD_JSON_DEV_GET_ALARM_PARA                = 7021;
    public static final int  CMD_JSON_DEV_SET_ALARM_PARA                = 7022;

    /**
     * 7050 pairs with the get at 7049 declared earlier, one apart like the other 70xx pairs.
     */
    public static final int  CMD_JSON_SET_TEL_ALARM_CENTER              = 7050;

    public static final int  CMD_JSON_CMD_SET_PLATFORM                  = 7004;

    public static final int  CMD_JSON_CMD_RESET_FACTORY                 = 7106;
    public static final int  CMD_JSON_REBOOT                            = 7107;//重启



    /**
     * Receive and send codes for the same setting are not a fixed distance apart. Device
     * parameters go from 0x9100 to 0xa100 (+0x1000), and part parameters from 0x9101 to 0xa101.
     * Scene mode goes from 0x9b07 to 0xa907 (+0x0e00), so each pairing must be written out.
     */
    public static final char CMD_R_AUTOSW_STATUS   						= (char)0x9b01;
    public static final char CMD_S_AUTOSWCTL   						    = (char)0xa900;
    public static final char CMD_S_MOTION_ALARM   		                = (char)0xa901;
    public static final char CMD_SEND_SPEED                             = (char)0x9020;
    public static final char CMD_R_DEV_PART_PARA   		                = (char)0x9101;
    public static final char CMD_R_DEV_PARA   			                = (char)0x9100;
    /**
     * The reboot and update confirmations keep the command's high byte and set the low byte to
     * 0xff: reboot 0xa400 gives 0xa4ff, and update 0xa500 gives 0xa5ff.
     */
    public static final char CMD_S_REBOOT_OK   		                    = (char)0xa4ff;
    public static final char CMD_S_UPDATE_OK   		                    = (char)0xa5ff;
    public static final char CMD_S_REBOOT   		                    = (char)0xa400;
    public static final char CMD_R_SCENE_MODE   		                = (char)0x9b07;
    public static final char CMD_S_SCENE_MODE   		                = (char)0xa907;
    public static final char CMD_R_SMOKE_SWITH   		                = (char)0x9030;
    public static final char CMD_CTRL_SMOKE_SWITH   		            = (char)0x9031;
    public static final char CMD_R_LOG   				                = (char)0x9700;
    public static final char CMD_S_FROMAT_HDD   		                = (char)0xa43a;
    public static final char CMD_S_DEV_PARA   			                = (char)0xa100;
    public static final char CMD_OPEN_DOOR   			                = (char)0x90a5;
    public static final char CMD_DECIVE_TYPE   		                    = (char)0x9009;
    /**
     * (char)0x0f37 is 3895; its high byte 0x0f puts it outside the 0x9xxx and 0xaxxx device blocks
     * around it.
     */
    public static final char CMD_CMS_HISTORY_POS   		                = (char)0x0f37;
    public static final char CMD_S_RESTORE          				    = (char)0xa700;
    public static final char CMD_S_TICK_SYN                             = (char)0xa655;
    public static final char CMD_S_NTP   				                = (char)0xa600;
    public static final char CMD_S_UPDATE   			                = (char)0xa500;
    public static final char CMD_S_UPDATEMCU   			                = (char)0xa501;
    public static final char CMD_S_PANEL_STAT   		                = (char)0xa800;
    public static final char CMD_S_PANEL_RESTORE                        = (char)0xa755;
    public static final char CMD_R_PANEL_INFO   		                = (char)0x9810;
    public static final char CMD_R_DEV_INFO   			                = (char)0x9800;
    public static final char CMD_R_ALARMINFO   			                = (char)0x9600;
    public static final char CMD_S_DEV_PART_PARA   		                = (char)0xa101;
    public static final char CMD_R_MONTH_FILETYPE   	                = (char)0x9907;
    /**
     * Playback codes share the high byte 0x99 with playlist search 0x9900 and month file type
     * 0x9907: play is 0x9903 and stop is 0x9905.
     */
    public static final char CMD_PLAYBACK_PLAY   		                = (char)0x9903;
    public static final char CMD_PLAYBACK_STOP   	                    = (char)0x9905;

    public static final char CMD_S_3GCTL   			                    = (char)0xaa00;
    public static final char CMD_S_3G_REPOWER   		                = (char)0xaa05;
    public static final char CMD_S_LOCK_DVR							    = (char)0xaa0a;

    public static final char CMD_R_3G_INFO 			                    = (char)0x9b00;

    public static final char CMD_S_PTZ   				                = (char)0xa300;
    /**
     * Although declared among device commands, 0x1003 lies in the client block, between heartbeat
     * 0x1002 and its _EX form 0x1006.
     */
    public static final char MSG_CLIENT_GET_ONLINE_DEV                  = 0x1003;



    //和后台交互
    /********************alarm about******************************/
    public static final char MSG_CLIENT_GET_PUSH_LOG                    = 0x0007;


    /*****************config for ipc****************************/
    //! 3S UPDATE CONFIG
    //! Sensor Data MAGIC NUMBER + Sensor Data Size + Sensor Data + checksum
    public static final int CONFIG_SENSETIME_DATA_MAGIC    = 0xFACEB0D1;

    //! Sensor Data Type for 3S Sensor Types
    public static final int ENUM_EXT_CMD_CLEAR_FACE_DB_REQ              = 0xF000001C;
    /**
     * These literals have the top bit set, so as Java ints they are negative, as is the magic
     * value above: 0xF000001C is -268435428. Compare them only against int values holding the same
     * bits, or widen both sides with & 0xFFFFFFFFL; a long literal 0xF000001CL would not equal
     * them.
     */
    public static final int ENUM_EXT_CMD_CLEAR_FACE_DB_RESP             = 0xF001001D;

    /**
     * The second 16 bits group the codes: requests start 0xF000, their results 0xF001, pushed
     * results 0xF002, and the transfer code 0xF003. Low bits of a request and its result need not
     * match (import request 0x0A, result 0x09). Also, 0xF001000A is the add-face result, not the
     * import result.
     */
    public static final int ENUM_EXT_CMD_START_EXPORT_FACE_DB           = 0xF0000008;
    public static final int ENUM_EXT_CMD_START_EXPORT_FACE_DB_RESULT    = 0xF0010008;
    public static final int ENUM_EXT_CMD_START_IMPORT_FACE_DB           = 0xF000000A;
    public static final int ENUM_EXT_CMD_START_IMPORT_FACE_DB_RESULT    = 0xF0010009;
    public static final int ENUM_EXT_CMD_FACE_DB_TRANSFER               = 0xF0030000;
    public static final int ENUM_EXT_CMD_PUSH_EXPORT_FACE_DB_RESULT     = 0xF0020000;
    public static final int ENUM_EXT_CMD_PUSH_IMPORT_FACE_DB_RESULT     = 0xF0020001;

    /**
     * White and black list requests alternate, with white on the even low value and black one
     * above: add 0x00/0x01, delete 0x02/0x03, edit 0x04/0x05. Each action has one result constant.
     */
    public static final int ENUM_EXT_CMD_ADD_FACE_TO_WHITE_LIST         = 0xF0000000;
    public static final int ENUM_EXT_CMD_ADD_FACE_RESULT                = 0xF001000A;

    public static final int ENUM_EXT_CMD_ADD_FACE_TO_BLACK_LIST         = 0xF0000001;

    public static final int ENUM_EXT_CMD_DEL_FACE_IN_WHITE_LIST         = 0xF0000002;
    public static final int ENUM_EXT_CMD_DEL_FACE_IN_BLACK_LIST         = 0xF0000003;
    public static final int ENUM_EXT_CMD_DEL_FACE_RESULT                = 0xF001000C;

    public static final int ENUM_EXT_CMD_EDIT_FACE_IN_WHITE_LIST        = 0xF0000004;
    public static final int ENUM_EXT_CMD_EDIT_FACE_IN_BLACK_LIST        = 0xF0000005;
    public static final int ENUM_EXT_CMD_EDIT_FACE_RESULT               = 0xF001000D;

    /**
     * SET_..._REG 0xF000001A and GET_..._RESP 0xF001001A share their low bits but belong to
     * different actions.
     */
    public static final int ENUM_EXT_CMD_SET_BODY_DETECT_ALARM_CONFIG_REG    = 0xF000001A;
    public static final int ENUM_EXT_CMD_SET_BODY_DETECT_ALARM_CONFIG_RESP   = 0xF001001B;
    public static final int ENUM_EXT_CMD_GET_BODY_DETECT_ALARM_CONFIG_REG    = 0xF0000019;
    public static final int ENUM_EXT_CMD_GET_BODY_DETECT_ALARM_CONFIG_RESP   = 0xF001001A;

    /**
     * Here each response's low byte is its request's plus one: image size 0x13 answers at 0x14,
     * and face feature 0x14 answers at 0x15. That same 0x14 also appears as the image size
     * response, so pair them by name.
     */
    public static final int ENUM_EXT_CMD_GET_AI_INPUT_IMAGE_SIZE_REQ = 0xF0000013;
    public static final int ENUM_EXT_CMD_GET_AI_INPUT_IMAGE_SIZE_RESP = 0xF0010014;
    public static final int ENUM_EXT_CMD_GET_EXTRACT_FACE_FEATURE_REQ = 0xF0000014;
    public static final int ENUM_EXT_CMD_GET_EXTRACT_FACE_FEATURE_RESP = 0xF0010015;
    /************************default******************/

    public static final int ARM_STATUS_DISARM               = 1;
    public static final int ARM_STATUS_STAY                 = 2;
    public static final int ARM_STATUS_ARM                  = 3;
    public static final int ARM_STATUS_CLEAR                = 4;
    public static final int ARM_STATUS_SOS                  = 5;

    //! Meta Data Type for 3S
    public static final int ENU_META_DATA_TYPE_SENSETIME_FACE_BODY_DETECT_RESULT  = 100;  //16 + 1 + (int)400 + (int)400 +(int)400 + n * sizeof(TrMetaFaceInfoNewV5) + m * sizeof(TrMetaBodyInfoV2)
    public static final int ENU_META_DATA_TYPE_SENSETIME_FACE_BODY_SNAPSHOT_PIC   = 101;  //16 + 1 + (int)400 + (int)400 +(int)400 + n * sizeof(TrMetaFaceInfoNewV5) + pic_data
    public static final int ENU_META_DATA_TYPE_SENSETIME_FACE_FEATURE_RESULT      = 102;



    /**
     * Host send codes for scene and status are their receive codes plus 0x10: R_DEV_STATUS 0x8020
     * + 0x10 = 0x8030, and R_SCENE_MODE 0x8021 + 0x10 = 0x8031.
     */
    public static final char HOME_S_SCENE_MODE                          = (char)0x8031;  //! control scene mode or set R_SCENE_MODE
    public static final char HOME_S_DEV_STATUS                          = (char)0x8030;  //! control device status or set R_DEV_STATUS

    public static final char HOME_REQ_SYSTEM                           = (char)0x8000;  //! Req System Information: include R_DEV_STATUS,

    //! 手机与主机交互的命令字
    //! s - send   主机的配置设置，控制(可用主机原来的命令字来，只是放到android app命令范围)
    //! r - receive主机返回的设置结果/状态信息
    public static final char HOME_R_SYS_OPT                             = (char)0x8001;  //! 系统信息描述，包括版本号  K1-AA  K1--
        //[{String model:"K1"},{String hardword:"AA"},{int tf_size:32},{int hd_size:0},{int sensor_num:5},{String chnname1:"monito"}]

    public static final char HOME_R_UPDATE_FLAG                         = (char)0x8002;  //! 更新标识符，收到此标识符，再更新各个区域，设备，视频，场景
        //[{int update_area:1},{int update_camera:1},{int update_sensor:1},{int update_scene_mode:0}]

    //! 更新区域信息，如果存在区域和设备，视频，场景对应关系变化，再更改这些区域序列
    public static final char HOME_ADD_AREA                              = (char)0x8070;
    public static final char HOME_ADD_DEVICE                            = (char)0x8071;
    public static final char HOME_ADD_VIDEO                             = (char)0x8072;
    public static final char HOME_ADD_SENSOR                            = (char)0x8073;

    /**
     * Add and edit use the same order (area, device, video, sensor), at 0x8070 to 0x8073 and
     * 0x8090 to 0x8093, but delete does not: area 0x8086, device 0x8081, video 0x8087, sensor
     * 0x8083. Adding 0x10 to the area add code gives 0x8080, which is MAPP_CMD_COMPLEX.
     */
    public static final char HOME_DEL_AREA                              = (char)0x8086;
    public static final char HOME_DEL_DEVICE                            = (char)0x8081;
    public static final char HOME_DEL_VIDEO                             = (char)0x8087;
    public static final char HOME_DEL_SENSOR                            = (char)0x8083;

    public static final char HOME_EDIT_AREA                             = (char)0x8090;
    public static final char HOME_EDIT_DEVICE                           = (char)0x8091;
    public static final char HOME_EDIT_VIDEO                            = (char)0x8092;
    public static final char HOME_EDIT_SENSOR                           = (char)0x8093;


    //! 主机返回所有序列，如果序列较多，应当多次返回，
    //! 包括区域信息，以及区域设备，视频，门磁信息列表
    public static final char HOME_R_ALL_INFO                            = (char)0x8064;

    /**
     * Bulk list codes 0x8060 to 0x8063 follow the order area, device, video, sensor, with the
     * all-info reply at 0x8064 and the area device list at 0x8065.
     */
    public static final char HOME_R_ALL_AREA                        = (char)0x8060;
    public static final char HOME_R_ALL_DEVICE                  = (char)0x8061;
    public static final char HOME_R_ALL_VIDEO                       = (char)0x8062;
    public static final char HOME_R_ALL_SENSOR                  = (char)0x8063;
    public static final char HOME_R_AREA_DEV                        = (char)0x8065;  //! 返回区域设备列表

    public static final char HOME_R_DEV_STATUS                          = (char)0x8020;  //! device status include: sensor, relay, voice, partid etc
    public static final char HOME_R_SCENE_MODE                          = (char)0x8021;  //! 场景模式
    /**
     * 0x8080 and 0x8082 sit on either side of HOME_DEL_DEVICE 0x8081 and just below
     * HOME_DEL_SENSOR 0x8083, so the 0x808x range mixes delete codes with complex-command codes.
     */
    public static final char MAPP_CMD_COMPLEX                           = (char)0X8080;
    public static final char MAPP_CMD_COMPLEX_EXIT                      = (char)0X8082;

    /**
     * The high nibble of these sub-command codes groups them: 0x2x areas, 0x3x devices, 0x5x
     * video, 0x7x one-click. The trailing comments give the same values in decimal.
     */
    public static final int ANDROID_HOST_CMD_REQ_AREA_LIST = 0X21; //33
    public static final int ANDROID_HOST_CMD_REQ_ADD_AREA = 0X22; //34
    public static final int ANDROID_HOST_CMD_REQ_REMORE_AREA = 0X23; //35
    public static final int ANDROID_HOST_CMD_REQ_EDIT_AREA = 0X24; //36

    //! add new device, delete device, edit device, start add new device, stop add new device, select a new device
    public static final int ANDROID_HOST_CMD_REQ_AREA_DEV_LIST = 0X31; //49
    public static final int ANDROID_HOST_CMD_REQ_ADD_DEV = 0X32; //50
    public static final int ANDROID_HOST_CMD_REQ_REMORE_AREA_DEV = 0X33; //51
    public static final int ANDROID_HOST_CMD_REQ_START_SEARCH = 0X35; //53
    public static final int ANDROID_HOST_CMD_REQ_STOP_SEARCH = 0X36; //54
    public static final int ANDROID_HOST_CMD_SELECT_NEW_DEV = 0X37; //55

    //! video
    public static final int ANDROID_HOST_CMD_REQ_VIDEO_LIST = 0X51; //81
    public static final int ANDROID_HOST_CMD_REQ_BIND_VIDEO_CH = 0X52; //82
    public static final int ANDROID_HOST_CMD_REQ_UNBIND_VIDEO_CH = 0X53; //83
    public static final int ANDROID_HOST_CMD_REQ_EDIT_VIDEO_CH = 0X54; //84
    public static final int ANDROID_HOST_CMD_REQ_SEARCH_VIDEO_START = 0X55; //85
    public static final int ANDROID_HOST_CMD_REQ_SEARCH_VIDEO_END = 0X56; //86
    public static final int ANDROID_HOST_CMD_REQ_SEARCH_VIDEO_RESULT = 0X57; //87


    /**
     * One-click codes run arm 0x70, stay 0x71, disarm 0x72, which matches the CMD_JSON_ONE_KEY_
     * order. So 0x70 + k corresponds to 1601 + k for k from 0 to 2, but not to the ARM_STATUS_
     * order, where arm is 3.
     */
    public static final int ANDROID_HOST_CMD_REQ_ONE_CLICK_ARM     = 0x70;//  112
    public static final int ANDROID_HOST_CMD_REQ_ONE_CLICK_STAY    = 0x71;//  113
    public static final int ANDROID_HOST_CMD_REQ_ONE_CLICK_DISARM  = 0x72;//  114
}
