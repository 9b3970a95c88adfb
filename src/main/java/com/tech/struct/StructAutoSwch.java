/*
 * Mirrors a fixed 6348-byte block of switch settings. The block holds 32 switch entries, each with
 * an eight-slot schedule, then 8 scene values, 8 scene names of 32 raw bytes, a status int, 31
 * reserved bytes, one flag byte and two change ints. readObject builds fresh inner objects from
 * the caller's DataInput, and getByteArrayOutputStream writes the same order through a
 * ReverseDataOutput. SwitchPara, SwitchScheduleTask and SwitchDaySchedule each read and write
 * their own part, so the field order inside each must match on both sides.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructAutoSwch {

    private final String TAG = "Struct_" + getClass().getSimpleName();
    /**
     * Starts as 32 null slots, which only readObject and getByteArrayOutputStream fill.
     */
    SwitchPara switchPara[] = new SwitchPara[32];
    int[] switchScene = new int[8];
    byte[][] sceneName = new byte[8][32];
    int switchStatus;
    byte[] reserved = new byte[31];
    byte PraRcvFromMcu;
    int changeinfo1;
    int changeinfo2;

    /**
     * Worked from the layout: each SwitchPara is 3 + 16 + 1 + 1 + 1 + 2 + 4 + 8 × 20 = 188 bytes,
     * and 32 × 188 + 32 + 256 + 4 + 31 + 1 + 8 = 6348.
     */
    private static int length = 6348;

    public static int getLength() {
        return length;
    }

    public void readObject(DataInput dos) throws IOException {
        // Replaces every entry with a new SwitchPara, so references taken earlier from
        // getSwitchPara no longer see the values read here.
        for (int i = 0; i < 32; i++) {
            switchPara[i] = new SwitchPara();
            switchPara[i].readObject(dos);
        }
        for (int i = 0; i < 8; i++) {
            switchScene[i] = dos.readInt();
        }

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 32; j++) {
                sceneName[i][j] = dos.readByte();
            }
        }

        switchStatus = dos.readInt();

        for (int i = 0; i < 31; i++) {
            reserved[i] = dos.readByte();
        }

        PraRcvFromMcu = dos.readByte();

        changeinfo1 = dos.readInt();
        changeinfo2 = dos.readInt();

        // toString needs every entry and its switchId filled, which the loops above have just
        // done.
        Log.d(TAG, "Recv : " + toString());

    }

    /**
     * Writes the same 6348-byte layout that readObject reads. Entries of switchPara that are
     * still null are written as fresh ones.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutput dos = new ReverseDataOutput(new DataOutputStream(outputStream));
        for (int i = 0; i < 32; i++) {
            if (switchPara[i] == null) {
                switchPara[i] = new SwitchPara();
            }
            switchPara[i].writeObject(dos);
        }
        for (int i = 0; i < 8; i++) {
            dos.writeInt(switchScene[i]);
        }
        for (int i = 0; i < 8; i++) {
            // Writes each name row whole, so a row swapped for an array of another length would
            // shift every later field.
            dos.write(sceneName[i]);
        }
        dos.writeInt(switchStatus);
        dos.write(reserved);
        dos.writeByte(PraRcvFromMcu);
        dos.writeInt(changeinfo1);
        dos.writeInt(changeinfo2);
        return outputStream;
    }

    @Override
    public String toString() {
        // Needs all 32 entries present with their switchId set, which readObject provides.
        String ss = "";
        for (int i = 0; i < 32; i++) {
            ss += switchPara[i].toString() + ";";
        }

        for (int i = 0; i < 8; i++) {
            ss += switchScene[i] + ";";
        }

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 32; j++) {
                ss += sceneName[i][j] + ";";
            }
        }

        ss += switchStatus + ";";

        for (int i = 0; i < 31; i++) {
            ss += reserved[i] + ";";
        }
        ss += PraRcvFromMcu + ";";
        ss += changeinfo1 + ";";
        ss += changeinfo2 + ";";
        return ss;
    }

    public class SwitchPara {
        /*
          三段式id
         */
        int[] switchId;

        /*
        开关名称
        */
        String switchName;

        /*
        开关状态
         */
        byte status;

        public byte getStatus() {
            return status;
        }

        public void setStatus(byte status) {
            this.status = status;
        }

        /*
        有效状态
         */
        byte validType;

        /*
        是否启用
         */
        byte isEnable;

        //保留参数
        byte[] reserved = new byte[2];

        /*
        开关参考值
        */
        int sceneVal;

        SwitchScheduleTask switchSchedule = new SwitchScheduleTask();

        public String getName() {
            return switchName;
        }

        public void setName(String switchName) {
            this.switchName = switchName;
        }

        public void readObject(DataInput dos) throws IOException {
            // Three bytes become the three ints of switchId, which toString prints as zero-padded
            // three-digit groups.
            switchId = StreamUtil.readByteToInt(dos, 3);
            switchName = StreamUtil.readStringGbk(dos, 16);
            status = dos.readByte();
            validType = dos.readByte();
            isEnable = dos.readByte();
            dos.readFully(reserved);
            sceneVal = dos.readInt();
            // Each switch's eight-slot schedule follows right after its sceneVal.
            switchSchedule.readObject(dos);
        }

        public void writeObject(DataOutput dos) throws IOException {
            for (int i = 0; i < 3; i++) {
                // A missing switchId is written as three zero bytes, and writeByte keeps only the
                // low 8 bits of each int.
                dos.writeByte(switchId == null ? 0 : switchId[i]);
            }
            StreamUtil.writeStringGbk(dos, switchName, 16);
            dos.writeByte(status);
            dos.writeByte(validType);
            dos.writeByte(isEnable);
            dos.write(reserved);
            dos.writeInt(sceneVal);
            switchSchedule.writeObject(dos);
        }

        @Override
        public String toString() {
            // The schedule is left out of this text.
            String str = "SwitchPara {" +
                    "switchId = " + String.format("'%03d%03d%03d'", switchId[0], switchId[1], switchId[2]) +
                    ", switchName = '" + switchName + '\'' +
                    ", status = " + status +
                    ", validType = " + validType +
                    ", isEnable = " + isEnable +
                    ", sceneVal = " + sceneVal +
                    '}' + ", ";
            return str;
        }
    }

    /**
     * Holds eight SwitchDaySchedule slots, read and written in order. Empty slots are filled fresh
     * on write, and toString needs all eight present.
     */
    public class SwitchScheduleTask {
        SwitchDaySchedule switchDaySchedule[] = new SwitchDaySchedule[8];

        public void readObject(DataInput dos) throws IOException {
            for (int i = 0; i < 8; i++) {
                switchDaySchedule[i] = new SwitchDaySchedule();
                switchDaySchedule[i].readObject(dos);
            }
        }

        public void writeObject(DataOutput dos) throws IOException {
            for (int i = 0; i < 8; i++) {
                if (switchDaySchedule[i] == null) {
                    switchDaySchedule[i] = new SwitchDaySchedule();
                }
                switchDaySchedule[i].writeObject(dos);
            }
        }

        @Override
        public String toString() {
            String str = "SwitchScheduleTask { ";
            for (int i = 0; i < 8; i++) {
                str += switchDaySchedule[i].toString();
            }
            str += "}";
            return str;

        }
    }

    public class SwitchDaySchedule {
        /**
         * startTime and endTime are four chars each, and readChar and writeChar use two bytes per
         * char, so one day slot is 8 + 8 + 1 + 3 = 20 bytes.
         */
        char[] startTime = new char[4];

        char[] endTime = new char[4];

        byte valid;

        byte[] reserved = new byte[3];

        public void readObject(DataInput dos) throws IOException {
            for (int i = 0; i < 4; i++) {
                startTime[i] = dos.readChar();
            }
            for (int i = 0; i < 4; i++) {
                endTime[i] = dos.readChar();
            }
            valid = dos.readByte();
            for (int i = 0; i < 3; i++) {
                reserved[i] = dos.readByte();
            }
        }

        public void writeObject(DataOutput dos) throws IOException {
            for (int i = 0; i < 4; i++) {
                dos.writeChar(startTime[i]);
            }
            for (int i = 0; i < 4; i++) {
                dos.writeChar(endTime[i]);
            }
            dos.writeByte(valid);
            dos.write(reserved);
        }

        @Override
        public String toString() {
            String str = "";
            for (int i = 0; i < 4; i++) {
                str += startTime[i] + ";";
            }
            for (int i = 0; i < 4; i++) {
                str += endTime[i] + ";";
            }
            str += valid + ";";
            for (int i = 0; i < 3; i++) {
                str += reserved[i] + ";";
            }
            return str;
        }
    }


    /**
     * These getters hand out the live arrays, so changes made through them are what
     * getByteArrayOutputStream writes next.
     */
    public SwitchPara[] getSwitchPara() {
        return switchPara;
    }

    public int[] getSwitchScene() {
        return switchScene;
    }

    public byte[][] getSceneName() {
        return sceneName;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public byte getPraRcvFromMcu() {
        return PraRcvFromMcu;
    }

    public int getChangeinfo1() {
        return changeinfo1;
    }

    public int getChangeinfo2() {
        return changeinfo2;
    }
}
