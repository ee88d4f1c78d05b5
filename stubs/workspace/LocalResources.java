// Stand-in for the Eclipse workspace, which needs a launched platform: IProject, IFolder and IFile over a plain directory.
package workspace;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;

/**
 * Backs IProject, IFolder and IFile with dynamic proxies over plain files. Unlike the Eclipse
 * workspace, refreshLocal does nothing, exists reads the disk directly, and any other method
 * throws UnsupportedOperationException.
 */
public final class LocalResources implements InvocationHandler
	{
	private final File file;

	private LocalResources(File file)
		{
		this.file = file;
		}

	public static IProject project(File directory)
		{
		return resource(IProject.class, directory);
		}

	private static <T> T resource(Class<T> type, File file)
		{
		return type.cast(Proxy.newProxyInstance(LocalResources.class.getClassLoader(), new Class<?>[] { type }, new LocalResources(file)));
		}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
		switch (method.getName())
			{
			case "getName":
				return file.getName();
			case "getLocation":
				return new Path(file.getAbsolutePath());
			case "exists":
				return file.exists();
			case "refreshLocal":
				return null;
			case "getFolder":
				return resource(IFolder.class, new File(file, (String)args[0]));
			case "getFile":
				return resource(IFile.class, new File(file, (String)args[0]));
			case "create":
				if (args[0] instanceof InputStream)
					Files.copy((InputStream)args[0], file.toPath());
				else
					Files.createDirectory(file.toPath());
				return null;
			case "setContents":
				Files.copy((InputStream)args[0], file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				return null;
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		}
	}
