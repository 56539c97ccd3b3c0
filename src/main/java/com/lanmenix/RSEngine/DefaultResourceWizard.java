/*
 * Prepares game resource archives in stages on background threads before the engine starts.
 * Callers register archives with AddBuiltInResourceArchive (APK assets) or
 * AddExtensionResourceArchive (OBB storage), and directories with AddDirectoryToErase. Each
 * PrepareResources call then starts at most one job: it erases the first listed directory still
 * present, or else unzips the first archive whose size signature does not match. Completion or
 * failure is reported through ResourceWizardHelper messages. Once every archive counts as
 * unpacked, control passes to the base class, and getResourceContainerInfoList tells it where the
 * resource packs lie. A signature file per archive, holding the archive's byte length, marks a
 * finished unpack.
 */
package com.lanmenix.RSEngine;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class DefaultResourceWizard extends ResourceWizardBase
{
	private String TAG = DefaultResourceWizard.class.getSimpleName();

	public static final String UNPACKED_EXP_PATH = File.separator + "Android" + File.separator + "data" + File.separator;
	/**
	 * Appended to the external storage root before KitKat to reach <root>/Android/obb/<package>.
	 */
	public static final String EXTENSION_EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;

	/**
	 * The two prefixes keep signatures of an asset archive and an OBB archive with the same name
	 * apart, e.g. "unpacked-apk-res.zip" versus "unpacked-obb-res.zip".
	 */
	public static final String ARCHIVE_SIGNATURE_PREFIX_APK = "unpacked-apk-";
	public static final String ARCHIVE_SIGNATURE_PREFIX_OBB = "unpacked-obb-";

	// Built-in resource archive
	class BIRFile
	{	
		/**
		 * A resourcePack archive is used in place as a container and is never unzipped;
		 * APKExtension selects OBB storage instead of the APK assets as the source.
		 */
		public BIRFile(String birFileName, boolean resourcePack, boolean APKExtension)
		{
			mFileName = birFileName;
			mResourcePack = resourcePack;
			mAPKExtension = APKExtension;
		}

		/**
		 * An archive counts as unpacked when its current length equals the length saved in its
		 * signature file. For example, a 5242880-byte archive whose signature holds 5242880
		 * passes, while a missing signature (read as 0) or a changed archive size forces a new
		 * unpack. Resource packs always pass because they are not extracted.
		 */
		public boolean Unpacked(Context ctx)
		{
			if (mResourcePack)
				return true;
						
			long size = getArchiveSize(ctx, mFileName, mAPKExtension);
			long sigsize = getSignatureSize(ctx, mFileName, mAPKExtension);
			
			return (size > 0 && sigsize > 0 && size == sigsize);  
		}
		
		public String getBIRFileName(Context ctx)
		{
			return mFileName;
		}
		
		/**
		 * Returns null for archives that are not resource packs, and also when an OBB pack is
		 * missing or the asset cannot be opened, so callers must skip nulls.
		 */
		public ResourceContainerInfo getResourceContainer(Context ctx)
		{
			if (mResourcePack)
			{
				try 
				{
					if (!mAPKExtension)
					{						
						// openFd works only for assets stored uncompressed, so the pack is
						// addressed as a byte range inside the APK file itself: its start offset
						// and length within getPackageResourcePath().
						AssetFileDescriptor afd = ctx.getAssets().openFd(mFileName);						
							
						ResourceContainerInfo info = new ResourceContainerInfo(ctx.getPackageResourcePath(), (int)afd.getStartOffset(), (int)afd.getLength());
						// Offset and length are taken before the descriptor is closed; the
						// container refers to the APK by path, not by this descriptor.
						afd.close();
						return info;
					}
					else
					{
						String SaveAs = generateSaveFileName(ctx, mFileName); 
						
						long size = getArchiveSize(ctx, mFileName, mAPKExtension);

						if (size > 0)
						{
							// An OBB pack is a standalone file, so its range starts at offset 0
							// and spans the whole file.
							return new ResourceContainerInfo(SaveAs, 0, (int)size);
						}
						else
						{
							Log.e(TAG, "APK extension " + mFileName + " not found!");
						}
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}				
			}
			
			return null;
		}
		
		private String mFileName;
		private boolean mResourcePack;
		private boolean mAPKExtension;
	}
	
	/**
	 * Registration order is the order of unpacking and the order of containers in
	 * getResourceContainerInfoList.
	 */
	private List<BIRFile> BIRs = new ArrayList<BIRFile>();
	/**
	 * Names are relative to getUnpackedDataPath().
	 */
	private List<String> mDirectoriesToErase = new ArrayList<String>();
	
	/**
	 * True while a runtime permission request is pending; PrepareResources does nothing until the
	 * callback clears it.
	 */
	private boolean mWaitingForPermissions = false;
	
	public void AddBuiltInResourceArchive(String birFileName, boolean resourcePack)
	{
		BIRs.add(new BIRFile(birFileName, resourcePack, false));
	}

	public void AddExtensionResourceArchive(String birFileName, boolean resourcePack)
	{
		BIRs.add(new BIRFile(birFileName, resourcePack, true));
	}

	public void AddDirectoryToErase(String dir)
	{
		mDirectoriesToErase.add(dir);
	}

	/**
	 * Only the last path component is used, so "data/res.zip" and "res.zip" map to the same
	 * signature file.
	 */
	static protected String getArchiveSignature(String archiveFileName, boolean fromOBB)
	{
		String prefix = fromOBB ? ARCHIVE_SIGNATURE_PREFIX_OBB : ARCHIVE_SIGNATURE_PREFIX_APK;
		
		String archFileName = new File(archiveFileName).getName();
		
		return prefix + archFileName;
	}

	/**
	 * Called before unzipping starts, so an unpack that dies midway leaves no signature and
	 * Unpacked() stays false on the next run.
	 */
	static protected void deleteSignature(Context ctx, String archiveFileName, boolean fromOBB)
	{
		String sigFile = getArchiveSignature(archiveFileName, fromOBB);		
		
		String targetDir = getUnpackedDataPath(ctx);
		
		new File(targetDir, sigFile).delete(); 
	}

	/**
	 * Returns 0 on any failure, such as an unopenable asset, and File.length() also yields 0 for a
	 * missing OBB file; Unpacked() treats 0 as not unpacked.
	 */
	static protected long getArchiveSize(Context ctx, String archiveFileName, boolean fromOBB)
	{
		long result = 0;
		
		try 
		{ 
			if (fromOBB)
			{
				String SaveAs = generateSaveFileName(ctx, archiveFileName);

				result = new File(SaveAs).length();
			}
			else
			{
				AssetFileDescriptor afd = ctx.getAssets().openFd(archiveFileName);
				
				result = afd.getLength();
				afd.close();
			}
		} 
		catch (Exception e) 
		{ 			
		}
		
		return result;
	}

	/**
	 * Reads the 8-byte big-endian long written by storeSignature; a missing or short file leaves
	 * the result at 0.
	 */
	static protected long getSignatureSize(Context ctx, String archiveFileName, boolean fromOBB)
	{
		long result = 0;
		
		String sigFile = getArchiveSignature(archiveFileName, fromOBB);		
		
		String dataPath = getUnpackedDataPath(ctx);
		
		File sF = new File(dataPath, sigFile);
		
		FileInputStream fStream = null;
		DataInputStream dStream = null;
		
		try 
		{
			fStream = new FileInputStream(sF);
			dStream = new DataInputStream(fStream);
			
			result = dStream.readLong();
			
			try 
			{
				fStream.close();
				dStream.close();
			} 
			catch (Exception e2) 
			{				
			}
		} 
		catch (Exception e) 		
		{
			try 
			{
				fStream.close();
				dStream.close();
			} 
			catch (Exception e2) 
			{				
			}
		}
		
		return result;
	}
	
	/**
	 * Records the archive's current length as its signature, and is called only after a successful
	 * unzip. If the write fails, the exception is caught and the archive is simply unpacked again
	 * next time.
	 */
	static protected void storeSignature(Context ctx, String archiveFileName, boolean fromOBB)
	{
		long size = getArchiveSize(ctx, archiveFileName, fromOBB);
		String sigFile = getArchiveSignature(archiveFileName, fromOBB);
		String dataPath = getUnpackedDataPath(ctx);

		File sF = new File(dataPath, sigFile);
		
		FileOutputStream fStream = null;
		DataOutputStream dStream = null;
		BufferedOutputStream bStream = null;
		
		try 
		{
			fStream = new FileOutputStream(sF);
			bStream = new BufferedOutputStream(fStream);
			dStream = new DataOutputStream(bStream);
			
			dStream.writeLong(size);
			
			try 
			{
				// The outermost stream is closed first so the buffered long is flushed through to
				// the file before the lower streams close.
				dStream.close();					
				bStream.close();
				fStream.close();
			} 
			catch (Exception e2) 
			{				
			}
		} 
		catch (Exception e) 		
		{
			try 
			{
				dStream.close();					
				bStream.close();
				fStream.close();
			} 
			catch (Exception e2) 
			{				
			}
		}
	}
	
	/**
	 * Unpacked files and signature files go to the external cache directory, or to the internal
	 * cache when getExternalCacheDir returns null.
	 */
	static public String getUnpackedDataPath(Context context)
	{
		File externalDir = context.getExternalCacheDir();
		
		if (externalDir != null)
			return externalDir.toString();
		else
			return context.getCacheDir().toString();
	}

	/**
	 * KitKat and later ask the platform for the app's OBB directory; older versions build
	 * <external storage>/Android/obb/<package> by hand. Returns null when no root is available.
	 */
	static protected String getOBBDataPath(Context ctx)
	{
		String root;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			File f = ctx.getObbDir();
			root = f != null ? f.toString() : null;
		}
		else
		{
			File f = Environment.getExternalStorageDirectory();
			root = f != null ? f.toString() + DefaultResourceWizard.EXTENSION_EXP_PATH + ctx.getPackageName() : null;
		}
		
		return root;
	}
	
	/**
	 * Full path of an OBB archive, e.g. "<obb dir>/main.obb" for filename "main.obb".
	 */
	static protected String generateSaveFileName(Context ctx, String filename) 
	{
		String root = getOBBDataPath(ctx);
		
		return root + File.separator + filename;
	}

	/**
	 * Picks the next stage. Directory erasing always runs before any unpacking, and
	 * super.PrepareResources() runs only once every archive is unpacked. Nothing starts while
	 * isWorking() is true, and startWorking() is called before each background job.
	 */
	private void DoPrepareResources()
	{	
		Context ctx = mApplicationContext;
		
		if (!isWorking())
		{
			if (DirectoriesErased(ctx))
			{
				if (ResourcesUnpacked(ctx))
				{
					super.PrepareResources();
				}
				else
				{
					startWorking();
										
					String targetDir = getUnpackedDataPath(ctx);
					
					File td = new File(targetDir);				
					 
					td.mkdirs();
					
					// mkdirs also returns false when the directory already exists, so existence is
					// checked instead. A failure is only logged; the unzip still goes ahead and
					// reports its own error.
					if (!td.exists())
					{
						Log.e(TAG, "PrepareResources: Failed to create target directory: " + targetDir);
					}
					
					// Starts at most one unzip; any later archives need another PrepareResources
					// call.
					UnpackResources(ctx);
				}
			}
			else
			{
				startWorking();

				EraseDirectories(ctx);
			}
		}
	}
	
	@Override
	public void PrepareResources() 
	{ 
		// Returning early means repeated calls during a running job or a pending permission
		// request start nothing new.
		if (isWorking() || mWaitingForPermissions)
			return;

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
		{
			String[] permisions = new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
			};
			
			if (!PermissionsManager.getInstance().checkPermissionsGranted(permisions))
			{
				mWaitingForPermissions = true;
				
				// The request completes asynchronously; the listener either resumes preparation or
				// sends an error message.
				PermissionsManager.getInstance().requestPermissions(permisions, new PermissionsManager.IPermissionsRequestListener() 
				{					
					@Override
					public void OnPermissionsRequestDone(boolean success) 
					{
						// Cleared before branching, so a later PrepareResources call is not
						// blocked after a denial.
						mWaitingForPermissions = false;

						if (!success)
						{
							new ResourceWizardHelper(getContext()).finishWithError("No Permissions").send();
						}				
						else
						{
							DoPrepareResources();
						}
					}
				});
				
				return;
			}
		}
		
		DoPrepareResources();
	};
	
	/**
	 * Only resource packs yield containers; unzipped archives return null and are left out, so the
	 * array can be shorter than the registered list, or empty.
	 */
	@Override
	protected ResourceContainerInfo[] getResourceContainerInfoList(Context ctx)
	{
		List<ResourceContainerInfo> list = new LinkedList<ResourceContainerInfo>();

		for (BIRFile file : BIRs)
		{
			ResourceContainerInfo cont = file.getResourceContainer(ctx);

			if (cont != null)
				list.add(cont);
		}
		
		ResourceContainerInfo[] ret = list.toArray(new ResourceContainerInfo[list.size()]);
		
		return ret;
	}

	/**
	 * True for an empty list.
	 */
	protected boolean ResourcesUnpacked(Context ctx)
	{
		for (BIRFile file : BIRs)
		{
			if (!file.Unpacked(ctx))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Extracts only the first archive that is not yet unpacked and then stops; the unzip finishes
	 * on its own thread.
	 */
	protected void UnpackResources(Context ctx)
	{
		String targetDir = getUnpackedDataPath(ctx);
		
		Log.i(TAG, "unpacked data path: " + targetDir);
		
        for (BIRFile file : BIRs)
		{
        	if (!file.Unpacked(ctx))
        	{
        		UnzipFile(ctx, file.getBIRFileName(ctx), targetDir, file.mAPKExtension);
        		
        		break;
        	}
		}
	}
	
	/**
	 * False as soon as any listed directory still exists; true for an empty list.
	 */
	private boolean DirectoriesErased(Context ctx)
	{
		boolean result = true;
		
        for (String dirName : mDirectoriesToErase)
		{
			File dir = new File(getUnpackedDataPath(ctx), dirName);

			if (dir.isDirectory() && dir.exists())
			{
				return false;
			}
		}
		
        return result;
	}

	/**
	 * Deletes at most one directory per call, on a background thread, and returns. When no listed
	 * directory remains, it sends finishStage at once so the stage sequence continues.
	 */
	private void EraseDirectories(Context ctx)
	{
        for (String dirName : mDirectoriesToErase)
		{
			File dir = new File(getUnpackedDataPath(ctx), dirName);

			if (dir.isDirectory() && dir.exists())
			{
				EraseSingleDirectory(ctx, dir.getAbsoluteFile(), dirName);
				
				return;
			}
		}
        
        new ResourceWizardHelper(ctx).finishStage().send();
	}

	/**
	 * Recursively deletes path and everything under it. One erasing-progress message is sent per
	 * directory visited, named relative to the erase root, e.g. "old" and then "old/sub". Failures
	 * of File.delete are not reported.
	 */
	public void deleteDirectory(Context ctx, File path, String refDirectory)
	{
		if(path.isDirectory())
		{			
			reportErasingProgress(ctx, refDirectory);
			
			for(String fileName : path.list())
			{
				File delFile = new File(path, fileName);
				
				if(delFile.isDirectory())
				{
					deleteDirectory(ctx, delFile, refDirectory + File.separator + fileName);
					
					delFile.delete();					
				}
				else
				{
					delFile.delete();
				}
			}
			
			path.delete();
		}
	}
	
	/**
	 * Runs deleteDirectory off the calling thread. An exception ends the stage with an error
	 * message; otherwise finishStage is sent.
	 */
	private void EraseSingleDirectory(final Context ctx, final File path, final String refDirectory)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					deleteDirectory(ctx, path, refDirectory);
				}
				catch(Exception e)
				{
					new ResourceWizardHelper(ctx).finishWithError("Failed to erase: " + e.getLocalizedMessage()).send();
					
					return;
				}

				new ResourceWizardHelper(ctx).finishStage().send();
			}
			
		}).start();
	}	
	
	/**
	 * progress is the fraction of compressed bytes passed so far, starting at 0.
	 */
	public void reportUnpackingProgress(Context context, String archiveName, String entryName, float progress)
	{
		new PrepareResourcesHelper(context).setUnpackingProgress(archiveName, entryName, progress).send();
	}
	
	public void reportErasingProgress(Context context, String directoryName)
	{
		new PrepareResourcesHelper(context).setErasingProgress(directoryName).send();
	}
	
	/**
	 * Both paths are canonicalized so ".." segments and symlinks are resolved before comparing; an
	 * entry such as "../x" resolves outside targetDir and throws. A separator is appended to the
	 * base so a sibling path such as "<targetDir>2/x" fails the prefix test.
	 */
	private static File getEntryFile(String targetDir, String fileName, String entryName) throws IOException
	{
		String basePath = new File(targetDir).getCanonicalPath();
		File file = new File(fileName);
		String filePath = file.getCanonicalPath();

		if (!filePath.equals(basePath) && !filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
		{
			throw new IOException("Archive entry is outside of the target directory: " + entryName);
		}

		return file;
	}

	/**
	 * Copy errors are printed and passed on, so a partly written file fails the unpack. The input
	 * stream is left open so the ZipInputStream caller can go on to the next entry.
	 */
	protected void UnpackSingleEntry(InputStream is, File outFile) throws IOException
	{
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		
		try
		{
			// Deleting first replaces any stale copy. mkdirs covers entries whose parent directory
			// entry is absent or comes later in the archive.
			outFile.delete();
			outFile.getParentFile().mkdirs();

			fos = new FileOutputStream(outFile);
			bos = new BufferedOutputStream(fos);
						
			IOUtils.copy(is, bos);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (bos != null)
			{
				// The buffered stream is closed first so its remaining bytes reach fos.
				bos.close();
			}

			if (fos != null)
			{
				fos.close();
			}
		}		
	}

	/**
	 * Returns at once and does the work on a low-priority thread (3, below the default 5). The
	 * outcome is sent as a finishStage or finishWithError message.
	 */
	protected void UnzipFile(final Context ctx, final String archFilePath, final String targetDir, final boolean APKExtension)
	{
		Log.i(TAG, "ResourceWizard.UnzipFile: " + archFilePath + " into: " + targetDir + " APKExtension: " + APKExtension);
		
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				Log.i(TAG, "ResourceWizard.UnzipFileAPK run()");
				
				// Removed before extraction so a crash midway leaves the archive marked as not
				// unpacked.
				deleteSignature(ctx, archFilePath, APKExtension);
				
				Exception ret;
				
				if (APKExtension)
					ret = UnzipOBBFileThread(ctx, archFilePath, targetDir);
				else
					ret = UnzipAPKFileThread(ctx, archFilePath, targetDir);
				
				if (ret == null)
				{					
					// The signature is written only after every entry has been extracted.
					storeSignature(ctx, archFilePath, APKExtension);
				
					new ResourceWizardHelper(ctx).finishStage().send();
				}
				else
				{
					new ResourceWizardHelper(ctx).finishWithError("Failed to unpack: " + archFilePath + " (" + ret.getLocalizedMessage() + ")").send();
				}
			}		
		};

		t.setPriority(3);
		t.start();
	}
	
	/**
	 * Reads the OBB with ZipFile, which opens a separate stream per entry. Progress is compressed
	 * bytes passed divided by the file length: entries compressed to 100, 200 and 100 bytes in a
	 * 400-byte file report 0, 0.25 and 0.75 before each entry. Returns the exception that stopped
	 * the unpack, or null on success.
	 */
	protected Exception UnzipOBBFileThread(Context ctx, final String archFilePath, String targetDir)
	{
		reportUnpackingProgress(ctx, archFilePath, "", 0);
		
		ZipFile zipFile = null;

		try
		{						
			File obb = new File(getOBBDataPath(ctx), archFilePath);
			
			long obbSize = obb.length();
			long decomped = 0;
			
			zipFile = new ZipFile(obb);
			Enumeration< ? extends ZipEntry > entries = zipFile.entries();
			
			// an empty archive is reported as an error
			ZipEntry zze = entries.nextElement();
			
			while(zze != null)
			{ 
				String entryName = zze.getName();

				String newFileName = targetDir + File.separator + entryName;

				// Throws before anything is written when the entry would land outside targetDir.
				File newFile = getEntryFile(targetDir, newFileName, entryName);

				reportUnpackingProgress(ctx, archFilePath, entryName, (float)decomped / (float)obbSize);

				if(zze.isDirectory())
				{				
					newFile.mkdirs();
				}
				else 
				{		
					BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zze));
					
					UnpackSingleEntry(bis, newFile);			

					// Each per-entry stream from ZipFile is closed once its bytes are copied.
					bis.close();
				}
				
				decomped += zze.getCompressedSize();

				// nextElement throws NoSuchElementException past the last entry; zze then stays
				// null and the loop ends.
				zze = null;

				try
				{
					zze = entries.nextElement();
				}
				catch(NoSuchElementException e)
				{					
				}
			}
		}
		catch(Exception e)
		{  
			Log.e(TAG, "UnzipOBBFileThread error! MSG: " + e.toString() + " " + e.getMessage());

			return e;
		} 
		finally
		{
			try
			{
				zipFile.close();
			} 
			catch (Exception e2)
			{
			}
		}

		return null;
	}
	
	/**
	 * Streams the asset archive through a single ZipInputStream that reads entries in order.
	 * Progress uses the asset length the same way as the OBB path. Returns the failure, or null on
	 * success.
	 */
	protected Exception UnzipAPKFileThread(Context ctx, final String archFilePath, String targetDir)
	{
		reportUnpackingProgress(ctx, archFilePath, "", 0);
		
		BufferedInputStream bis = null;
		ZipInputStream zis = null;

		try
		{					
			AssetFileDescriptor afd = ctx.getAssets().openFd(archFilePath);

			long apkSize = afd.getLength();
			long decomped = 0;

			bis = new BufferedInputStream(afd.createInputStream());			
			zis = new ZipInputStream(bis);

			ZipEntry zze = zis.getNextEntry();

			while(zze != null)
			{
				String entryName = zze.getName();

				String newFileName = targetDir + File.separator + entryName;

				File newFile = getEntryFile(targetDir, newFileName, entryName);

				reportUnpackingProgress(ctx, archFilePath, entryName, (float)decomped / (float)apkSize);

				if(zze.isDirectory())
				{				
					newFile.mkdirs();
				} 
				else 
				{					
					// zis is passed directly: it yields only the current entry's bytes and is not
					// closed, so getNextEntry can continue with the next entry.
					UnpackSingleEntry(zis, newFile);
				}
				
				decomped += zze.getCompressedSize();

				zze = zis.getNextEntry();	
			} 
		}
		catch(Exception e)
		{  
			Log.e(TAG, "UnzipAPKFileThread error! MSG: " + e.toString() + " " + e.getMessage());

			return e;
		} 
		finally
		{
			try
			{
				zis.close();
				bis.close();
			} 
			catch (Exception e2)
			{
			}
		}

		return null;
	}
}
