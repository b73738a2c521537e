/*
 * Sends one departure report (REPORTKIND "depart") to the server on a worker thread, with the
 * given text, GPS time and coordinates, then posts what=1 to the caller's Handler. When
 * _isNoCustomerReport is 0, the report carries the visit and customer from _cv. Otherwise it gets
 * a newly generated visit id and a fixed customer id and name, and _cv is not read. The outcome is
 * left in the caller's QCHttpMsg, which the Handler's receiver must inspect.
 */
package com.zenvilio.followme.communicate;

import android.os.Handler;
import android.os.Message;

import com.zenvilio.followme.data.CustVisit;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.QCGpsPos;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * wqreport
 */
public class QCSTMsgReport extends Thread implements Runnable{
    private String _url;
    private Handler _handler;
    private  QCHttpMsg _hmsg;
    private CustVisit _cv;
    private QCGpsPos _pos;
    private String _msgContent;
    /**
     * Only 0 selects the visit-based report; any other value selects the no-customer report.
     */
    private int _isNoCustomerReport;
    
    public QCSTMsgReport(QCGpsPos pos, String msgContent, Handler handler,QCHttpMsg hmsg, CustVisit cv, int isNoCustomerReport){
        _url=FDocument.Instance().getUserSet().getPosSvrUrl();
        _pos=pos;
        _msgContent=msgContent;
        _handler=handler;
        _hmsg=hmsg;
        _cv=cv;
        _isNoCustomerReport=isNoCustomerReport;
    }
    
    public void run(){
        try{
            if(0==_isNoCustomerReport){
                SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt=new Date();
                // getGTime is used as milliseconds since the epoch, and the formatted time uses
                // the device's default time zone.
                dt.setTime(_pos.getGTime());
                String rtime=df.format(dt);
                String reportid=UUID.randomUUID().toString();//MsgId
                StringBuilder xmlBuilder=MakeXml.FillHeader("WQReport");

                xmlBuilder.append("<REPORTID>"+reportid+"</REPORTID>");
                MakeXml.FillNode(xmlBuilder, "VISITID", _cv.getVID());
                MakeXml.FillNode(xmlBuilder, "CUSTOMERID", _cv.getCustomerID());
                MakeXml.FillNode(xmlBuilder, "CUSTOMERNAME", _cv.getCustomerName());
                xmlBuilder.append("<REPORTKIND>depart</REPORTKIND>");
                MakeXml.FillNode(xmlBuilder, "CONTENT", _msgContent);
                xmlBuilder.append("<GTIME>"+rtime+"</GTIME>");
                // The star count is always sent as 5 and is not taken from _pos.
                xmlBuilder.append("<STARNUM>5</STARNUM>");
                // X carries the longitude and Y the latitude.
                xmlBuilder.append("<X>" + _pos.getLongitude() + "</X>");
                xmlBuilder.append("<Y>" + _pos.getLatitude() + "</Y>");
                MakeXml.FillEnd(xmlBuilder);
                
                _hmsg.setReqString(xmlBuilder.toString());
                QCHTTPClient.SendDataToServer(_url, _hmsg);
                // The response is analyzed only after a successful send; otherwise _hmsg keeps
                // whatever SendDataToServer left in it.
                if(_hmsg.getSuccess())
                    QCHTTPClient.AnalyzedResponse(_hmsg);            
        
                //通知调用Activity进行进一步处理
                Message msg=new Message();
                msg.what=1;
                _handler.sendMessage(msg);
            }//0==_isNoCustomerReport
            else{
                SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt=new Date();
                dt.setTime(_pos.getGTime());
                String rtime=df.format(dt);
                String reportid=UUID.randomUUID().toString();//MsgId
                // A fresh visit id is made for each report, so two no-customer reports never share
                // a visit.
                String visitid=UUID.randomUUID().toString();
                StringBuilder xmlBuilder=MakeXml.FillHeader("WQReport");
                xmlBuilder.append("<REPORTID>"+reportid+"</REPORTID>");
                xmlBuilder.append("<VISITID>"+visitid+"</VISITID>");
                xmlBuilder.append("<CUSTOMERID>00000000-0000-0000-0000-000000000000</CUSTOMERID>");
                xmlBuilder.append("<CUSTOMERNAME>附近无客户</CUSTOMERNAME>");
                xmlBuilder.append("<REPORTKIND>depart</REPORTKIND>");
                MakeXml.FillNode(xmlBuilder, "CONTENT", _msgContent);
                xmlBuilder.append("<GTIME>"+rtime+"</GTIME>");
                xmlBuilder.append("<STARNUM>5</STARNUM>");
                xmlBuilder.append("<X>" + _pos.getLongitude() + "</X>");
                xmlBuilder.append("<Y>" + _pos.getLatitude() + "</Y>");
                MakeXml.FillEnd(xmlBuilder);
                _hmsg.setReqString(xmlBuilder.toString());
                QCHTTPClient.SendDataToServer(_url, _hmsg);
                if(_hmsg.getSuccess())
                    QCHTTPClient.AnalyzedResponse(_hmsg);            
        
                //通知调用Activity进行进一步处理
                Message msg=new Message();
                msg.what=1;
                _handler.sendMessage(msg);
            }
        }
        catch(Exception ex){
            _hmsg.setSuccess(false);
            _hmsg.setError("其它错误！"+ex.getMessage());
            // what is 1 here as well, so the receiver cannot tell an exception from a finished
            // send by the message alone; it must read _hmsg's success flag and error text.
            _handler.sendEmptyMessage(1);
        }
    }
}
