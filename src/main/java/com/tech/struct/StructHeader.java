/*
 * Reads and writes the packet header that precedes a message: a head marker, a length, a type
 * byte, a channel byte and a command. A new header starts with head 0xaa55 and zeros elsewhere.
 * readObject branches on the head it reads so it also accepts the 0xaa44 form, which writeObject
 * never produces.
 */
package com.tech.struct;

import android.util.Log;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/***
 * 包头
 */
public class StructHeader {

    private final String TAG = "smart_"+this.getClass().getSimpleName();
    private char head;      //0:包头标识
    private int  length;    //1:长度
    private byte type;      //2:类型
    private byte channel;   //3:通道
    private char command;   //4:命令类型

    public StructHeader() {
        head = (char) 0xaa55;
        length = 0;

        type = 0;
        channel = 0;
        command = 0;
    }

    public char getHead() {
        return head;
    }

    public void setHead(char head) {
        this.head = head;
    }

    public int getLength() {
        return length;
    }

    public void setLength(char length) {
        this.length = length;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getChannel() {
        return channel;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public char getCommand() {
        return command;
    }

    public void setCommand(char command) {
        this.command = command;
    }

    /**
     * Always writes 2+2+1+1+2 = 8 bytes in the 2-byte length form; writeShort keeps only the low
     * 16 bits of length, which setLength's char argument already limits to 0..65535.
     */
    public void writeObject(DataOutput dataOutput) throws IOException {

        dataOutput.writeShort(head);
        dataOutput.writeShort(length);

        dataOutput.writeByte(type);
        dataOutput.writeByte(channel);
        dataOutput.writeShort(command);
    }

    /**
     * Both branches consume 8 bytes: 2 head + 4 length + 2 command for 0xaa44, or 2+2+1+1+2
     * otherwise. On the 0xaa44 path type and channel keep their previous values, 0 for a new
     * header.
     */
    public void readObject(DataInput dataInput) throws IOException {
        head = dataInput.readChar();
        // 0xaa44 包头使用4字节长度，且不带类型和通道
        if (head == (char) 0xaa44) {
            length = dataInput.readInt();
        } else {
            length = dataInput.readChar();
            type = dataInput.readByte();
            channel = dataInput.readByte();
        }

        command = dataInput.readChar();

        Log.d(TAG,"Recv : "+toString());
    }

    @Override
    public String toString() {
        return "Header{" +
                " head = 0x" + Integer.toHexString((int) head) +
                ", length = " + length +
                ", type = " + type +
                ", channel = " + channel +
                ", command = 0x" + Integer.toHexString((int) command) +
                " }";
    }
}
