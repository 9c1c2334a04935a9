/*
 * Stand-in for an eD2k server, for the tests and the README's start: it answers a client's log-in
 * with an id and a keyword search with every file of its index whose name holds all the keyword's
 * words, case aside, in the server's compact tag form. Usage: Ed2kServer PORT INDEX-FILE, the index
 * one "name|size|md4|sources" a line. It listens on 127.0.0.1 only.
 */
package ed2k;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Ed2kServer {

	public static void main(String[] args) throws IOException {
		List<String[]> index = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\\|");
			if (fields.length == 4)
				index.add(fields);
		}
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> serve(socket, index)).start();
			}
		}
	}

	static void serve(Socket socket, List<String[]> index) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (in.readUnsignedByte() == 0xE3) {
				int length = Integer.reverseBytes(in.readInt());
				if (length < 1 || length > 1 << 20)
					return;
				byte[] packet = new byte[length];
				in.readFully(packet);
				ByteBuffer body = ByteBuffer.wrap(packet, 1, length - 1).order(ByteOrder.LITTLE_ENDIAN);
				ByteBuffer reply = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
				if (packet[0] == 0x01) {
					byte[] welcome = "eD2k server stand-in".getBytes(StandardCharsets.UTF_8);
					reply.putShort((short)welcome.length).put(welcome);
					send(out, 0x38, reply);
					reply.clear();
					reply.put(socket.getInetAddress().getAddress());
					send(out, 0x40, reply);
				} else if (packet[0] == 0x16) {
					search(body, index, reply);
					send(out, 0x16, reply);
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	static void search(ByteBuffer body, List<String[]> index, ByteBuffer reply) {
		List<String[]> hits = new ArrayList<>();
		// Only a search made of a single string term is matched here. Boolean trees and size or
		// type terms, which real eD2k servers accept, give zero hits.
		if (body.remaining() >= 3 && body.get() == 0x01) {
			byte[] text = new byte[Math.min(body.getShort() & 0xFFFF, body.remaining())];
			body.get(text);
			String[] words = new String(text, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT).trim().split("\\s+");
			for (String[] file : index) {
				boolean all = true;
				for (String word : words)
					all &= file[0].toLowerCase(Locale.ROOT).contains(word);
				if (all)
					hits.add(file);
			}
		}
		reply.putInt(hits.size());
		for (String[] file : hits) {
			for (int i = 0; i < 32; i += 2)
				reply.put((byte)Integer.parseInt(file[2].substring(i, i + 2), 16));
			// The client id and port are always zero here, where a real server can give a
			// source's.
			reply.putInt(0).putShort((short)0);
			long size = Long.parseLong(file[1]);
			reply.putInt(size >>> 32 != 0 ? 4 : 3);
			byte[] name = file[0].getBytes(StandardCharsets.UTF_8);
			if (name.length <= 16)
				reply.put((byte)(0x90 + name.length)).put((byte)0x01);
			else
				reply.put((byte)0x82).put((byte)0x01).putShort((short)name.length);
			reply.put(name);
			putNumber(reply, 0x02, size & 0xFFFFFFFFL);
			if (size >>> 32 != 0)
				putNumber(reply, 0x3A, size >>> 32);
			putNumber(reply, 0x15, Long.parseLong(file[3]));
		}
	}

	/** A number tag in compact form, in the smallest of u8, u16 and u32 that holds it. */
	static void putNumber(ByteBuffer reply, int id, long value) {
		if (value < 0x100)
			reply.put((byte)0x89).put((byte)id).put((byte)value);
		else if (value < 0x10000)
			reply.put((byte)0x88).put((byte)id).putShort((short)value);
		else
			reply.put((byte)0x83).put((byte)id).putInt((int)value);
	}

	static void send(OutputStream out, int opcode, ByteBuffer payload) throws IOException {
		ByteBuffer head = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);
		head.put((byte)0xE3).putInt(payload.position() + 1).put((byte)opcode);
		out.write(head.array());
		out.write(payload.array(), 0, payload.position());
		out.flush();
	}
}
