/*
 * Queues outgoing packets, sends them from a background thread that enqueue starts, and pairs
 * incoming responses with the requests still in flight. sendNext takes up to batchSize queued
 * packets, wrapping several into one with handler.fromArray, and hands them to transmit. It then
 * drops them from the queue whether or not transmit threw. transmit records each packet that has a
 * listener in inFlight under its id; dispatch later looks each response id up there, merges the
 * stored request into it and routes it by packet type through processMessage. create picks the
 * concrete class from a connect type, and writeMessage frames a packet onto output.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class MessageConnection implements Runnable{
    /**
     * Types 0 and 1 both give a SocketConnection and 2 gives an HttpMessageConnection; the
     * requested number is kept in type.
     */
    public static final MessageConnection create(final int connectType){
        MessageConnection conn = null;
        switch(connectType){
            case 0:
            case 1:
                conn = new SocketConnection();
                break;
            case 2:
                conn = new HttpMessageConnection();
                break;
            default:
                break;
        }     
        conn.type = connectType;
        return conn;
    }

    public static final byte[] key = {
        (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
    };

    //对数据进行xor加密或解密；part为1时跳过奇数位，为2时跳过偶数位，为-1时不处理
    public static final byte[] xorBytes(byte[] source, byte[] key, int part){
        // Works in place, so the caller's array is changed and also returned. The key index
        // follows the absolute position i % key.length, not the count of bytes changed: with part
        // 1 and a 4-byte key, bytes 0, 2, 4 and 6 use key[0], key[2], key[0] and key[2]. Any part
        // other than -1, 1 or 2 changes every byte, an empty key changes nothing, and the same
        // call made twice restores the input.
        if(part != -1){
            for(int i = 0; i < source.length; i++){
                if(((i & 1) != 1 || part != 1) && ((i & 1) != 0 || part != 2) && key.length != 0){
                    int k = i % key.length;
                    byte m = source[i];
                    source[i] = (byte)(key[k] ^ m);
                }
            }
        }
        return source;
    }

    protected DataOutputStream output = null;
    protected DataInputStream input = null; 
    /**
     * Packets waiting to be sent, in send order; every access synchronizes on this vector, which
     * also guards the start of the sender thread.
     */
    private Vector pending = new Vector();
    /**
     * Sent packets awaiting a response, keyed by Integer packet id; removeInFlight, findInFlight
     * and registerInFlight synchronize on the connection itself.
     */
    protected Hashtable inFlight = new Hashtable();
    protected Object lock = new Object();
 
    private synchronized void removeInFlight(int index){
        inFlight.remove(new Integer(index)) ;    	
    }
    
    private synchronized Packet findInFlight(int index){
        return (Packet)inFlight.get( new Integer(index) ) ;
    }
    
    public int timeout = 2;
    public String name;
    public String address;
    public int type;
    public int batchSize;
    /**
     * Time of the latest transmit, in milliseconds since the epoch.
     */
    private long lastSend;
    /**
     * Volatile so the sender thread sees close() clearing it and leaves its loop.
     */
    protected volatile boolean running;
    
    private byte[] header;//每次发送的信息前面需要拼一个头
    public ConnectionListener listener;
    public Channel handler;
    
	protected void onClose(){				
	}
	
    /**
     * Stops the sender loop after its current pass and lets a subclass release resources through
     * onClose. It then discards queued and in-flight packets without telling their listeners.
     */
    public final void close() {
        Log.info(name + " closing" );
        running = false;
        onClose();
        pending.removeAllElements() ;
        inFlight.clear();        
        Log.info(name + " closed" );
    }
 
    public final void setListener(ConnectionListener listener){
        this.listener = listener;
    }

    public final void setAddress(String address) {    
        if (address.startsWith("http://"))
            address = address.substring(7);
        this.address = address;        
    }
    
    public final void setHandler(Channel handler){
        this.handler = handler;
    } 
 
    /** Sends the queued packets, one after another, while the connection runs. */
    public void run() {
        // sendNext yields null both when the queue is empty and when transmit returns no response,
        // as transmit in this class does; each such case costs a 20 ms pause. An interrupt ends
        // the thread at once.
        while (running) {
            if (sendNext() == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public final void setName(String connBody) {
        this.name = connBody;
    }
 
    public final void setHeader(byte[] connHead) {
        this.header = connHead;
    }

    /**
     * With replace set, the first queued packet matching on type, code and flags is removed and
     * the new one is appended at the end. listener must be set before this is called. The running
     * check and its set happen under the pending lock, so two callers cannot both start a sender
     * thread.
     */
    public final void enqueue(Packet packet) {
        synchronized(pending){
            if(packet.replace){
                int count = pending.size();
                for(int i = 0; i < count; i++){
                    Packet p = (Packet)pending.elementAt(i);
                    boolean flag = p.type == packet.type && p.code == packet.code && p.flags == packet.flags;
                    if(flag){
                        pending.removeElementAt(i);
                        break;
                    }
                }
            }
            pending.addElement(packet);
        }
        listener.onQueued();
        synchronized(pending){
            if(running == false){
                running = true; 
                new Thread(this).start();    
            }
        }
    }

    private boolean hasPending(){
        synchronized(pending){
            return !pending.isEmpty() || !inFlight.isEmpty();
        }
    }

    /**
     * True only when some queued or in-flight packet reports isPending(); empty queues, or packets
     * that all report false, give false.
     */
    public final boolean hasWork(){
        if(hasPending()){
            synchronized(pending){
                for(int i = 0; i < pending.size(); i++){
                    Packet local = (Packet)pending.elementAt(i);
                    if(local.isPending())
                            return true;
                }
                
                for(Enumeration enu = inFlight.elements(); enu.hasMoreElements() ; ){
                	if(((Packet) enu.nextElement()).isPending())
                		return true;
                }
                return false;
            }//packets
        }//queued or inflight
        return false;
    }
    
    protected Packet transmit(final Packet packet){
        // Stamps lastSend and records the packet, or its batch members, in inFlight so dispatch
        // can match replies. It then notifies the listener and returns null, which sendNext passes
        // back to run as no response.
        Log.dump();
        lastSend = System.currentTimeMillis();
        registerInFlight(packet);
        listener.onSent();
        return null ;	
    }
    
    private void processMessage(Packet packet) {
        try{ 
            // Every packet, whatever its type, first passes its seq to handler.setTimeout.
            handler.setTimeout( packet.seq ) ;   
            // Types -10 and 0 go to onSend handlers, -3 is acknowledged, -2 is ignored and every
            // other type goes to onReceive handlers. In each pair the packet's own listener is
            // asked first, and Channel.instance only if that returns false.
            switch(packet.type){
                case -10:
                case 0:
                    if(packet.listener != null){
                         if( packet.listener.onSend( packet ) ) {
                             return;
                         }
                    }
                    if( Channel.instance.onSend( packet ) ){
                        return;
                    }
                    // Neither onSend handler accepted the packet.
                    Log.error();
                    return;
                case -3:
                    packet.acknowledge();
                    return;
                case -2:
                    return;
                default:
                    if(packet.listener != null){
                    	if(packet.listener.onReceive(packet)){
                    		return;
                    	}
                    }
                    if(Channel.instance.onReceive(packet)){
                        break;
                    } 
                    return;
                }
    	}catch(Exception e) {
            listener.reportError(e,"process",packet.describe() + "指令处理异常");
            return;
    	}finally{
            // Runs on every path, including the early returns and the error case, so complete is
            // called once per processMessage call.
            listener.complete( packet );
        }
    }

    /**
     * Always returns false after closing and reporting a "noConnect" error.
     */
    public boolean handleConnectFailure() {
        close();
        listener.reportError(null,"noConnect",name+"无法连接服务器，您的网络信号较差，请换个环境或稍候再试");
        return false;
    }
 
    protected final void dispatch(Packet response){
        // flush() on the response's channel gives the member packets of a batch, or null. A single
        // response is matched to its request by id, and the request leaves inFlight before its
        // data is merged in, so a second response with that id is processed unmatched. Responses
        // with no stored request are still processed.
        try {
            Packet[] packets = response.channel.flush();
            if (!response.isBatch() || packets == null){
            	Packet sentRequest = findInFlight(response.id);
                if(sentRequest != null){
                    removeInFlight(response.id);
                    response.mergeFrom(sentRequest);//merge data of the sent request into the response
                    processMessage(response);                    
                }
                else{
                    processMessage(response);
                }
            }//single response
            else {
                // Each batch member is matched and processed on its own; an exception from lookup
                // or mergeFrom ends the loop and is reported once for the whole batch.
                for (int i = 0, count = packets.length; i < count; i++) {
                    Packet sentRequest = findInFlight(packets[i].id);
                    if(sentRequest != null){
                        removeInFlight(packets[i].id);
                        packets[i].mergeFrom(sentRequest);    
                    }
                    processMessage(packets[i]);
                }
            }//response batch   	    
    	}catch(Exception e){
            listener.reportError(e,"process",response.describe() + "指令组处理异常");
    	}
    }
    
    private synchronized void registerInFlight(Packet packet){
        // When the packet wraps a batch, each member is stored under its own id and the wrapper is
        // not. Packets without a listener are not tracked, so no request is merged into their
        // responses. A later packet with the same id replaces the earlier entry.
        if (inFlight.size() != 0){
            StringBuffer buf = new StringBuffer() ;
            for(Enumeration enu = inFlight.elements(); enu.hasMoreElements(); ){
                buf.append( ( (Packet)enu.nextElement() ).toText() ).append( " | " );
            }
            Log.dump() ;
        }
        Packet[] packets = packet.channel.flush();
        if(packets != null){
        	for(int i=0; i<packets.length; i++){
                Packet temp = packets[i];
                if(temp.listener != null){
                    inFlight.put(new Integer(temp.id) ,temp);
                }
            }
        }else{
            if(packet.listener != null){
                inFlight.put(new Integer(packet.id) ,packet);
            }
        }
    }

    protected final void notifyReply(final Packet packet){
        Log.dump() ;
        listener.onReply( packet ) ;
    }
 
    private Packet takeNextBatch() {
        // Copies the queue without removing anything; sendNext removes the taken packets after
        // transmit. batchSize 0, or any value at least the queue length, takes everything. With 5
        // queued and batchSize 3, the first 3 are wrapped by handler.fromArray, while a lone
        // packet is returned as is.
        synchronized(pending){
            int len = pending.size();
            if(len == 0){
                return null;
            }
            Packet[] arr;
            {
                Packet[] temp = new Packet[len];
                pending.copyInto(temp);
                if(batchSize == 0 || batchSize >= len){
                    arr = temp;
                }
                else{
                    arr = new Packet[batchSize];
                    System.arraycopy(temp, 0, arr, 0, arr.length);
                }
            }
            if(arr.length == 1){
                return arr[0] ;
            }   
            else{
                return handler.fromArray(arr);
            }
        }
    }

    protected final Packet sendNext(){
        Packet packet = takeNextBatch() ;
        if(packet == null){
            return null;
        }
        Packet response = null;
        try {
            // A transmit failure is only logged; the packets are still removed below and are not
            // retried.
            response = transmit(packet);
        } catch(final Exception e) {
            Log.error("sendLoop ",e);
        }
        synchronized (pending) {
    		// Removes exactly the packets that were taken, matched by equals, so packets queued
    		// during transmit stay for the next call.
    		Packet[] arr = packet.channel.flush();
    		if(arr != null){
    			for(int n=0; n < arr.length; n++) {
    				pending.removeElement(arr[n]);
    			}
    		}else{
    			pending.removeElement(packet);
    		}
    	}
        return response;
    }
    
    protected final void writeMessage(Packet packet) throws IOException{
        // Frame layout is a constant 4-byte int, the optional header bytes, the payload length as
        // a 4-byte int, then the payload. The payload has been through xorBytes with part 1, so
        // only its even-indexed bytes are changed. The length counts the payload only, not the
        // header, and DataOutputStream writes both ints big-endian.
        byte[] b = xorBytes(packet.toBytes(), key, 1) ;
        output.writeInt(1051311605);
        byte[] header = this.header;
        if(header != null)
            output.write(header);
        int len = b.length;
        output.writeInt(len);
        output.write(b);
    }
}
