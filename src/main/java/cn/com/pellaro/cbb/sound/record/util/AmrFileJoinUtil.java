package cn.com.pellaro.cbb.sound.record.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.Queue;

/*
*  合并amr文件，前提都是amr格式文件，且都能被正常识别的（无损坏），否则合并的文件播放有异常。{@link MediaPlayer.OnErrorListener}
 */
public class AmrFileJoinUtil implements Runnable
{

	private boolean isRunning;
	private final String tag = "FileJoinUtil";
	private Queue<String> from_to = new LinkedList<String>();
	private static AmrFileJoinUtil fileJoinUtil;

	private AmrFileJoinUtil(){
		
	}
	
	public static AmrFileJoinUtil getSingle()
	{
		if (fileJoinUtil == null)
		{
			fileJoinUtil = new AmrFileJoinUtil();
		}
		return fileJoinUtil;
	}

	/**
	 * 写入文件队列，等待合并
	 * 
	 * @param fromFile
	 * @param toFile
	 */
	public void Join(String fromFile, String toFile)
	{
		from_to.add(fromFile + "~~~" + toFile);
		if (!fileJoinUtil.isRunning)
		{
			new Thread(fileJoinUtil).start();
		}
	}

	/**
	 * @param fromFile
	 * @param toFile
	 */
	public void Join(File fromFile, File toFile)
	{
		from_to.add(fromFile.getAbsolutePath() + "~~~" + toFile.getAbsolutePath());
		if (!fileJoinUtil.isRunning)
		{
			new Thread(fileJoinUtil).start();
		}
	}

	@Override
	public void run()
	{
		fileJoinUtil.isRunning = true;
		try
		{
			String data = from_to.peek();
			Log.i(tag, data + "");
			while (data != null && !"".equals(data))
			{
				try
				{
					boolean isSuccess = fileJoinUtil.doJoin(data);
					// 取出前面文件数据后，删除之生成文件残留文件。
					if (isSuccess)
					{
						File[] from_to_file = getFromTo(data);
						from_to_file[0].delete();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					from_to.poll();
				}
				data = from_to.peek();
				Log.i(tag, data + "");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			fileJoinUtil.isRunning = false;
		}
	}

	/**
	 * 合并中
	 */
	public boolean isJoinning()
	{
		return fileJoinUtil.isRunning;
	}

	/**
	 * 合并文件
	 * 
	 * @param data
	 * @return
	 */
	private boolean doJoin(String data)
	{
		FileOutputStream fileOutputStream = null;
		FileInputStream fileInputStream = null;
		boolean isSuccess = true;
		byte[] myByte;
		try
		{
			File[] from_to = fileJoinUtil.getFromTo(data);
			fileOutputStream = new FileOutputStream(from_to[1], true);
			fileInputStream = new FileInputStream(from_to[0]);
			myByte = new byte[fileInputStream.available()];
			int len = myByte.length;
			while (fileInputStream.read(myByte) != -1)
			{
				fileOutputStream.write(myByte, 6, len - 6);// 防止格式错乱
			}
			fileOutputStream.flush();
		}
		catch (Exception ex)
		{
			isSuccess = false;
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if (fileInputStream != null)
					fileInputStream.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 获取文件数组.格式:文件路径~~~目标路径
	 * 
	 * @param files
	 * @return
	 */
	private File[] getFromTo(String files)
	{
		File[] from_to_file = new File[2];
		try
		{
			String[] from_to = files.split("~~~");
			File tragetFile = new File(from_to[0]);
			File outPutFile = new File(from_to[1]);
			from_to_file[0] = tragetFile;
			from_to_file[1] = outPutFile;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return from_to_file;
	}

}
