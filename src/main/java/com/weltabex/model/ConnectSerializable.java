/*
 * Carries a sliding menu entry across a Parcel by writing its id, name, icon and optional server
 * fields, then rebuilding a new entry from them in CREATOR. Reading must follow the writing order
 * exactly, since Parcel values carry no names.
 */
package com.weltabex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltabex.adapter.SidebarAdapter;

/**
 * A KMP Connect server's sliding menu entry handed to ConnectFragment in its arguments ("Entry"):
 * the fragment opens that server's list directly.
 */
public class ConnectSerializable implements Parcelable {
    private final SidebarAdapter.SidebarEntry entry;

    public ConnectSerializable(SidebarAdapter.SidebarEntry entry) {
        this.entry = entry;
    }

    public SidebarAdapter.SidebarEntry getEntry() {
        return entry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entry.id);
        dest.writeString(entry.name);
        dest.writeInt(entry.drawableID);
        ConnectServerEntry server = entry.cEntry;
        // A 0/1 flag tells the reader whether server fields follow; after a 0 nothing more is
        // written.
        dest.writeInt(server == null ? 0 : 1);
        if (server != null) {
            // The eleven values go in one array whose indexes 0 to 10 createFromParcel reads back
            // by position. Adding a field means appending it here and reading it at the next index
            // there.
            dest.writeStringArray(new String[] { server.sd_sq, server.server_name, server.server_sq, server.device_sq,
                    server.getPinNumber(), server.ip_addr_auth, server.ip_addr_private, server.hash, server.port,
                    server.status, server.AvailableIP });
            // The mode is written after the array, so it is read last.
            dest.writeInt(server.getMode());
        }
    }

    public static final Creator<ConnectSerializable> CREATOR = new Creator<ConnectSerializable>() {
        @Override
        public ConnectSerializable createFromParcel(Parcel in) {
            String id = in.readString();
            String name = in.readString();
            int drawableId = in.readInt();
            ConnectServerEntry server = null;
            if (in.readInt() == 1) {
                String[] f = in.createStringArray();
                server = new ConnectServerEntry();
                server.sd_sq = f[0];
                server.server_name = f[1];
                server.server_sq = f[2];
                server.device_sq = f[3];
                server.setPinNumber(f[4]);
                server.ip_addr_auth = f[5];
                server.ip_addr_private = f[6];
                server.hash = f[7];
                server.port = f[8];
                server.status = f[9];
                server.AvailableIP = f[10];
                server.setMode(in.readInt());
            }
            // The rebuilt entry is a new object, not the sender's; its server is null when the
            // flag was 0.
            return new ConnectSerializable(new SidebarAdapter.SidebarEntry(id, name, drawableId, server));
        }

        @Override
        public ConnectSerializable[] newArray(int size) {
            return new ConnectSerializable[size];
        }
    };
}
