/*
 * Downloads customers on a background thread and adds them to the database. run resends one fixed
 * request, and AsyData appends the CUST elements from each reply to _custList. The loop continues
 * until a send fails or AsyData reports failure, and a page with no customers is reported that
 * way. Either exit sets _hmsg to failure with the error text. After the loop, SaveCustomer writes
 * any collected customers. The handler then gets message 1 with no data attached, on the normal
 * path and after an exception alike.
 */
package com.zenvilio.followme.communicate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.TBCustomer;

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

public class QCSTDLCustomer extends Thread implements Runnable{
	
	private QCHttpMsg _hmsg;
	
	private Context _context;
	
	private Handler _handler;	
	
	private String _requestString; 
	
	private String _svrUrl;
	
	/**
	 * Customers from all pages, written only after the loop ends.
	 */
	private List<TBCustomer> _custList;
	
	public QCSTDLCustomer (QCHttpMsg hmsg,Context context,Handler handler){
		_hmsg=hmsg;
		_context=context;
		_handler=handler;
		StringBuilder sb=MakeXml.FillHeader("wqdlcustomer");
		 // The SEQUENCE is fixed per instance, so each page request is identical.
		 sb.append("<SEQUENCE>"+UUID.randomUUID().toString()+"</SEQUENCE>");
		 MakeXml.FillEnd(sb);		 
		_requestString=sb.toString();
		_svrUrl=FDocument.Instance().getUserSet().getPosSvrUrl();
		_custList=new ArrayList<TBCustomer>();
	}	
	
	@Override
	public void run()
	{				
		try{
				// keep requesting until the server reports an error or no more records
				do
	   			{	 
					QCHttpMsg hmsg=new QCHttpMsg(); 
			    	hmsg.setReqString(_requestString); 			
			    	QCHTTPClient.SendDataToServer(_svrUrl,hmsg);
			    	if (hmsg.getSuccess()){
			    		 	AsyData(hmsg);
				    		// Every failure ends the loop, including the empty page that marks the
				    		// end, so even a complete download leaves _hmsg unsuccessful, with the
				    		// completion text as its error.
				    		if (!hmsg.getSuccess()){
				    			_hmsg.setSuccess(false);
				    			_hmsg.setError(hmsg.getError());
				    			break;
				    		}			    		
			    	
			    	}else{
			    		 Log.d("FOLLOWME", "Send fail!"+hmsg.getError());
			    		 _hmsg.setSuccess(false);
			    		 _hmsg.setError(hmsg.getError());
			    		 break;
			    	}			    	
	   			}while(true);
				if (_custList.size()>0)
					SaveCustomer();	
				
				// No error bundle is attached, so a receiver must read the outcome from _hmsg
				// itself.
				Message msg=new Message();
				msg.what=1;
				_handler.sendMessage(msg);
				return;
		   	 } 
		    catch(Exception ex){ 
		         Log.d("FOLLOWME", "SendThread:Exception->"+ex.getMessage());		         
		         _hmsg.setSuccess(false);
		         _hmsg.setError("其它错误！"+ex.getMessage());
		         // The same what value as the normal path, so only _hmsg distinguishes an
		         // exception from a finished download.
		         _handler.sendEmptyMessage(1);
		    }			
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
	    	// RESULT and ERROR are not read; the presence of CUST elements under MSGBODY alone
	    	// decides whether this page continues the download.
	    	mNodeList=elementBody.getElementsByTagName("CUST");
	    	if (mNodeList.getLength()==0){
	    		hmsg.setSuccess(false);
	    		hmsg.setError("下载完成");
	    	}
	    	else
	    	{
				for (int i=0;i<mNodeList.getLength();i++)
				{
					Element custElement=(Element)mNodeList.item(i);
					TBCustomer customer=new TBCustomer();
					customer.setId(custElement.getAttribute("id"));
					customer.setName(custElement.getAttribute("name"));
					customer.setKindCode(custElement.getAttribute("kind"));
					customer.setGradeCode(custElement.getAttribute("grade"));
					customer.setAddress(custElement.getAttribute("address"));
					customer.setLinkMan(custElement.getAttribute("linkman"));
					customer.setLinkTel(custElement.getAttribute("linktel"));
					customer.setFax(custElement.getAttribute("fax"));
					// Several attributes feed setters with other names, such as officetel into
					// setHometel, yearyye into setMoney and createdate into setBirthday, so server
					// attribute names and setters must change together.
					customer.setHometel(custElement.getAttribute("officetel"));
					customer.setMoney(custElement.getAttribute("yearyye"));
					customer.setArea(custElement.getAttribute("workarea"));
					customer.setPeopleNo(custElement.getAttribute("engineer"));
					customer.setBedNo(custElement.getAttribute("bedcount"));
					customer.setManagerBrand(custElement.getAttribute("product_one"));
					customer.setManagerOtherBrand(custElement.getAttribute("product_two"));
					customer.setProvince(custElement.getAttribute("province"));
					customer.setCity(custElement.getAttribute("city"));
					customer.setCounty(custElement.getAttribute("county"));
					customer.setBirthday(custElement.getAttribute("createdate"));
					// Non-numeric x or y throws and ends the loop; customers parsed earlier,
					// including those from this page, are still saved.
					customer.setLongitude(Integer.parseInt(custElement.getAttribute("x")));
					customer.setLatitude(Integer.parseInt(custElement.getAttribute("y")));					
					_custList.add(customer);					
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
	
	private void SaveCustomer()
	{
		DBHelper dbh=new DBHelper(_context);
		
		// Rows are only added; nothing here deletes existing customers first, so how a repeated id
		// is handled rests on CustomerAdd.
		for (TBCustomer customer :_custList){			
			dbh.CustomerAdd(customer);
		}
		dbh.CleanUp();
	}
}
