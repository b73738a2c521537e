/*
 * Downloads product categories from the server on a worker thread, saves them to the local
 * database and posts a message to the caller's Handler. run repeats one prebuilt request. AsyData
 * turns each response's PKIND elements into TBProductKind entries in _pkindList, and it marks the
 * request as failed on a server error or when a response has no PKIND elements, which ends the
 * loop. The normal completion case therefore also reaches the Handler as an error text.
 * SaveProductKind runs only when at least one category was collected.
 */
package com.zenvilio.followme.communicate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvilio.followme.data.DBHelper;
import com.zenvilio.followme.data.FDocument;
import com.zenvilio.followme.data.TBProductKind;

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

/**
 * 下载产品分类
 * 
 */
public class QCSTDLProductKind extends Thread implements Runnable{

    private QCHttpMsg _hmsg;
    private Handler _handler;
    private String _requestString,_svrUrl;
    private Context _context;
    /**
     * Filled across all loop passes in run and never cleared, so the categories from every page
     * are saved together.
     */
    private List<TBProductKind> _pkindList;

    public QCSTDLProductKind(QCHttpMsg hmsg,Context context,Handler handler){
        _hmsg=hmsg;
        _context=context;
        _handler=handler;
        // Built once with a single random SEQUENCE value; each pass in run resends exactly this
        // string.
        StringBuilder xmlBuilder=MakeXml.FillHeader("wqdlproductkind");
        xmlBuilder.append("<SEQUENCE>"+UUID.randomUUID()+"</SEQUENCE>");
        MakeXml.FillEnd(xmlBuilder);
        _requestString=xmlBuilder.toString();
        _svrUrl=FDocument.Instance().getUserSet().getPosSvrUrl();
        _pkindList=new ArrayList<TBProductKind>();
    }
    
    public void run(){
        try{
            // Ends only through break: either the send failed, or AsyData set success=false for a
            // server error, an exception or an empty page.
            while(true){
                QCHttpMsg tempMsg=new QCHttpMsg();
                tempMsg.setReqString(_requestString);
                QCHTTPClient.SendDataToServer(_svrUrl, tempMsg);
                if(tempMsg.getSuccess()){
                    AsyData(tempMsg);
                    if(!tempMsg.getSuccess()){
                        _hmsg.setError(tempMsg.getError());
                        break;
                    }
                }
                else{
                    Log.d("FOLLOWME", "Send fail!"+tempMsg.getError());
                    _hmsg.setError(tempMsg.getError());
                    break;
                }
            }

            // If no categories were collected, the database is left as it was.
            if(_pkindList.size()>0){
                SaveProductKind();
            }
            
        }
        catch(Exception ex){
            Log.d("FOLLOWME", "SendThread:Exception->"+ex.getMessage());
            _hmsg.setSuccess(false);
            _hmsg.setError(ex.getMessage());
        }  
        Message msg=new Message();
        msg.what=1;
        msg.getData().putString("error",_hmsg.getError());
        // The caller must pass a non-null Handler, because this line has no null check. It runs
        // after any save has finished.
        _handler.sendMessage(msg);
    }
    
    /**
     * Parses one response. RESULT "0" with PKIND elements appends them; RESULT "0" with none sets
     * the completion text; any other RESULT copies the ERROR text. Each exception becomes
     * success=false with a prefixed message.
     */
    private void AsyData(QCHttpMsg hmsg){
        try{
            DocumentBuilderFactory docBuilderFactory=DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder=docBuilderFactory.newDocumentBuilder();
            StringReader stringReader=new StringReader(hmsg.getRespString());
            InputSource inputSource=new InputSource(stringReader);
            Document doc=docBuilder.parse(inputSource);
            Element docE=doc.getDocumentElement();
            Element MsgBody=(Element)docE.getElementsByTagName("MSGBODY").item(0);
            // A missing RESULT or ERROR element, or a missing MSGBODY when RESULT is "0", leads to
            // NullPointerException, which the last catch reports as an "other error" text.
            String result=docE.getElementsByTagName("RESULT").item(0).getFirstChild().getNodeValue();
            int count=0;
            if(result.equals("0")){
                NodeList mNodeList=MsgBody.getElementsByTagName("PKIND");
                count=mNodeList.getLength();
                if(count==0){
                    hmsg.setSuccess(false);
                    hmsg.setError("下载完成");
                }
                else{
                    for(int i = 0; i < mNodeList.getLength(); i++){
                        Element e = (Element) mNodeList.item(i);
                        String id = e.getAttribute("id");
                        // The comment attribute becomes the kind's name. getAttribute gives an
                        // empty string, not null, when an attribute is absent.
                        String comment = e.getAttribute("comment");
                        String csort = e.getAttribute("csort");
                        TBProductKind tp = new TBProductKind();
                        tp.setID(id);
                        tp.setName(comment);
                        tp.setCSort(csort);
                        _pkindList.add(tp);
                    }        
                }
            }
            else{
                    hmsg.setSuccess(false);
                    hmsg.setError(docE.getElementsByTagName("ERROR").item(0).getFirstChild().getNodeValue());
            }
        }catch(IOException e){
            hmsg.setSuccess(false);
            hmsg.setError("IO错误！"+e.getMessage());
        }
        catch(SAXException e){
            hmsg.setSuccess(false);
            hmsg.setError("解析XML文档错误！"+e.getMessage());
        }
        catch(ParserConfigurationException e){
            hmsg.setSuccess(false);
            hmsg.setError("解析XML文档错误！"+e.getMessage());
        }
        catch(Exception e){
            hmsg.setSuccess(false);
            hmsg.setError("其它错误！"+e.getMessage());
        }
    }

    private void SaveProductKind(){
        DBHelper dbh=new DBHelper(_context);
        // run calls this only with a non-empty list, so ProductKindDel never runs when nothing was
        // downloaded.
        dbh.ProductKindDel();
        dbh.ProductKindAdd(_pkindList);
        dbh.CleanUp();
    }

}
