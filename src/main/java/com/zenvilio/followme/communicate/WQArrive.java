/*
 * Reports arrival at a customer location to the server on a worker thread. run builds the wqarrive
 * XML from the values given to the constructor, sends it, analyzes the response if the send
 * succeeded, and posts what=1 to the Handler. The result stays in the caller's QCHttpMsg for the
 * receiver to read.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;
import android.os.Message;

import com.zenvilio.followme.data.FDocument;

/**
 * 向服务器发送 到达指定位置
 * WQArrive
 *
 */
public class WQArrive extends Thread implements Runnable{
    private String _url;
    private Handler _handler;
    private  QCHttpMsg _hmsg;
    /**
     * Coordinates are whole numbers here and are written to X and Y as they are.
     */
    private int _x,_y;
    private int _starNum;
    private String _visitID; private String _customerID; private String _customerName; 
    private String _travelId,_workItemId,_itemComment,_gtime;
    //WQArrive 到达某个位置

    public WQArrive(QCHttpMsg hmsg,Handler handler,
            String travelId,String visitID,String customerID,String customerName,String gTime,int starNum,
            int x,int y,String workItemId,String itemComment){
         // The server address is read once, when the object is constructed.
         _url=FDocument.Instance().getUserSet().getPosSvrUrl();
        _hmsg=hmsg;
        _handler=handler;
        _travelId=travelId;
        _visitID=visitID;
        _customerID=customerID;
        _customerName=customerName;
        _gtime=gTime;
        _starNum=starNum;
        _x=x;
        _y=y;
        _workItemId=workItemId;
        _itemComment=itemComment;
    }
    
    public void run(){
    	// Any exception ends run silently, with no message posted to the Handler, so the caller
    	// gets no notification in that case.
    	try{
    	StringBuilder xmlBuilder=MakeXml.FillHeader("wqarrive");
    	MakeXml.FillNode(xmlBuilder, "TRAVELID", _travelId);
    	MakeXml.FillNode(xmlBuilder, "VISITID", _visitID);
    	MakeXml.FillNode(xmlBuilder, "CUSTOMERID", _customerID);
    	MakeXml.FillNode(xmlBuilder, "CUSTOMERNAME", _customerName);
    	MakeXml.FillNode(xmlBuilder, "GTIME", _gtime);
    	// STARNUM, X and Y are appended directly as text rather than through FillNode.
    	xmlBuilder.append("<STARNUM>"+_starNum+"</STARNUM>");
    	xmlBuilder.append("<X>"+_x+"</X>");
    	xmlBuilder.append("<Y>"+_y+"</Y>");
    	MakeXml.FillNode(xmlBuilder, "WORKITEMID", _workItemId);
    	MakeXml.FillNode(xmlBuilder, "ITEMCOMMENT", _itemComment);
    	MakeXml.FillEnd(xmlBuilder);
    	_hmsg.setReqString(xmlBuilder.toString());
    	QCHTTPClient.SendDataToServer(_url, _hmsg);
    		// The response is analyzed only when the send succeeded; otherwise _hmsg keeps the
    		// state the send left.
    		if(_hmsg.getSuccess())
    			QCHTTPClient.AnalyzedResponse(_hmsg);
    		// 通知调用Activity进行进一步处理
    		Message msg = new Message();
    		msg.what = 1;
    		_handler.sendMessage(msg);
    	}catch(Exception e){}
    }

}
