/*
 * Downloads check positions on a background thread and replaces the stored copy with them. The
 * constructor builds a single request and reads the server URL. run sends that same request
 * repeatedly, and AsyData parses each reply into _cpList. The loop stops when a send fails, the
 * reply's RESULT is not "0", or a reply has no CHECKPOS elements. If any records were collected,
 * SaveCheckPosition rewrites the table and reloads FDocument. Every path through run then posts
 * message 1 to the handler, carrying _hmsg's error text.
 */
package com.zenvilio.followme.communicate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.TBCheckPosition;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QCSTDLCheckPosition extends Thread implements Runnable{
	
	/**
	 * Caller's message object; it only receives the final error text, while each request uses its
	 * own QCHttpMsg.
	 */
	private QCHttpMsg _hmsg;
	
	private Context _context;
	
	private Handler _handler;	
	
	private String _requestString; 
	
	private String _svrUrl;
	
	/**
	 * Accumulates records from every reply and is written to the database only after the loop
	 * ends.
	 */
	private List<TBCheckPosition> _cpList;
	
	public QCSTDLCheckPosition (QCHttpMsg hmsg,Context context,Handler handler){
		_hmsg=hmsg;
		_context=context;
		_handler=handler;
		StringBuilder sb=MakeXml.FillHeader("wqdlcheckpos");
		 // The random SEQUENCE is generated once here, so every request sent by run carries the
		 // same value.
		 sb.append("<SEQUENCE>"+UUID.randomUUID().toString()+"</SEQUENCE>");
		 MakeXml.FillEnd(sb);		 
		_requestString=sb.toString();
		// Read once at construction, so a settings change after this point does not affect this
		// download.
		_svrUrl=FDocument.Instance().getUserSet().getPosSvrUrl();
		_cpList=new ArrayList<TBCheckPosition>();
	}	
	
	@Override
	public void run()
	{				
		try{
				// keep requesting until the server reports an error or no more records
				do
	   			{	 
					QCHttpMsg tempMsg=new QCHttpMsg(); 
			    	tempMsg.setReqString(_requestString); 			
			    	QCHTTPClient.SendDataToServer(_svrUrl,tempMsg);
			    	if (tempMsg.getSuccess()){
			    		 	// AsyData marks tempMsg as failed when a reply has no records, so a
			    		 	// good page continues the loop and an empty page ends it. On that
			    		 	// normal finish, the completion text set by AsyData becomes _hmsg's
			    		 	// error.
			    		 	AsyData(tempMsg);
				    		if (tempMsg.getSuccess())
				    			continue; 
				    		else
				    			_hmsg.setError(tempMsg.getError());
			    	}else{
			    		 Log.d("FOLLOWME", "Send fail!"+tempMsg.getError());
			    		_hmsg.setError(tempMsg.getError());
			    	}			    	
	   			 break;
	   			}while(true);
				// Skipping the save when nothing arrived keeps the existing table rather than
				// wiping it.
				if (_cpList.size()>0)
					SaveCheckPosition();					
						
		   	 } 
		    catch(Exception ex){ 
		         Log.d("FOLLOWME", "SendThread:Exception->"+ex.getMessage());
		         
		         _hmsg.setSuccess(false);
	    		 _hmsg.setError(ex.getMessage());		         
		    }	
		
		// Reached after both the loop and the catch, so the handler always gets exactly one
		// message; its "error" value is the completion text on a normal finish.
		Message msg=new Message();
		msg.what=1;
		msg.getData().putString("error",_hmsg.getError());
		_handler.sendMessage(msg);
	}

		private void AsyData(QCHttpMsg hmsg) {		
		try {
			DocumentBuilderFactory builderFactory=DocumentBuilderFactory.newInstance();
			DocumentBuilder builder=builderFactory.newDocumentBuilder();
			StringReader stringReader=new StringReader(hmsg.getRespString());
			InputSource inputSource=new InputSource(stringReader);
	    	Document doc=builder.parse(inputSource);
	    	Element elementXML=doc.getDocumentElement();
	    	Element elementBody=(Element)elementXML.getElementsByTagName("MSGBODY").item(0);
	    	
	    	NodeList mNodeList;
	    	String sResult;
	    	
	    	// getElementsByTagName searches all descendants, so RESULT need not be a direct child;
	    	// a missing RESULT element or empty text throws here and ends in the last catch.
	    	sResult=elementXML.getElementsByTagName("RESULT").item(0).getFirstChild().getNodeValue();
	    	
	    	if (!sResult.equals("0"))
	    	{
	    		hmsg.setSuccess(false);
	    		hmsg.setError(elementXML.getElementsByTagName("ERROR").item(0).getFirstChild().getNodeValue());
	    	}
	    	else
	    	{ 
	    		mNodeList=elementBody.getElementsByTagName("CHECKPOS");
	    		if (mNodeList.getLength()==0){
	    			hmsg.setSuccess(false);
	    			hmsg.setError("下载完成");
				}
				else
				{
					for (int i=0;i<mNodeList.getLength();i++)
					{
						Element pointElement=(Element)mNodeList.item(i);
						TBCheckPosition cp=new TBCheckPosition();
						cp.setID(pointElement.getAttribute("id"));
						cp.setCPName(pointElement.getAttribute("name"));						
						// Non-numeric x, y or distance throws here; records already added from
						// this reply stay in _cpList, and the loop then stops.
						cp.setLongitude(Integer.parseInt(pointElement.getAttribute("x")));
						cp.setLatitude(Integer.parseInt(pointElement.getAttribute("y")));	
						cp.setDistance(Integer.parseInt(pointElement.getAttribute("distance")));						
						_cpList.add(cp);						
					}
				}				
	    	 }

		 } catch (IOException e) {
	             hmsg.setSuccess(false);
	    		 hmsg.setError("IO错误！"+e.getMessage());
		 } catch (SAXException e) {
		     hmsg.setSuccess(false);
		     hmsg.setError("解析XML文档错误！"+e.getMessage());
		 } catch (ParserConfigurationException e) {
		     hmsg.setSuccess(false);
		     hmsg.setError("解析XML文档错误！"+e.getMessage()); 
		 } catch (Exception ex)
		 {
			 hmsg.setSuccess(false);
		     hmsg.setError("其它错误！"+ex.getMessage());
		 }
	}
	
	private void SaveCheckPosition()
	{
		DBHelper dbh=new DBHelper(_context);
		
		// Delete-then-add replaces the whole table, and the reload after CleanUp makes FDocument
		// match the rows just written.
		dbh.CheckPositionDel();
		
		dbh.CheckPositionAdd(_cpList);
		
		dbh.CleanUp();

		FDocument.Instance().ReadTBCheckPositionFromDB(_context);
	}

}
