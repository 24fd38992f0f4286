package com.zenvirix.yijianzhuang.utils.version;

import com.albetia.hhbaseutils.imp.HHVersionImp;
import com.albetia.hhbaseutils.model.HHVersionConvertImp;

/**
 * 类描述：应用更新的Model<br/>
 */
public class VersionModel implements HHVersionConvertImp
{

	/**
	 * Must be a decimal integer string, because the updater compares it with the installed
	 * versionCode.
	 */
	private String version_num;//版本号

	private String version_name;//版本名称

	private String update_content;//版本所属版权,版本功能,发布者等

	/**
	 * Download address of the APK; when it is empty, nothing is downloaded.
	 */
	private String itunes_url;//更新的URL

	private String update_time;//更新的时间

	/**
	 * Only the exact value "1" is treated as a forced update.
	 */
	private String is_must_update;//是否必须更新

	/**
	 * @return the is_must_update
	 */
	public String getIs_must_update()
	{
		return is_must_update;
	}

	/**
	 * @param is_must_update
	 *            the is_must_update to set
	 */
	public void setIs_must_update(String is_must_update)
	{
		this.is_must_update = is_must_update;
	}

	/**
	 * @return the update_time
	 */
	public String getUpdate_time()
	{
		return update_time;
	}

	/**
	 * @param update_time
	 *            the update_time to set
	 */
	public void setUpdate_time(String update_time)
	{
		this.update_time = update_time;
	}

	/**
	 * @return the itunes_url
	 */
	public String getItunes_url()
	{
		return itunes_url;
	}

	/**
	 * @param itunes_url
	 *            the itunes_url to set
	 */
	public void setItunes_url(String itunes_url)
	{
		this.itunes_url = itunes_url;
	}

	/**
	 * @return the update_content
	 */
	public String getUpdate_content()
	{
		return update_content;
	}

	/**
	 * @param update_content
	 *            the update_content to set
	 */
	public void setUpdate_content(String update_content)
	{
		this.update_content = update_content;
	}

	/**
	 * @return the version_num
	 */
	public String getVersion_num()
	{
		return version_num;
	}

	/**
	 * @param version_num
	 *            the version_num to set
	 */
	public void setVersion_num(String version_num)
	{
		this.version_num = version_num;
	}

	/**
	 * @return the version_name
	 */
	public String getVersion_name()
	{
		return version_name;
	}

	/**
	 * @param version_name
	 *            the version_name to set
	 */
	public void setVersion_name(String version_name)
	{
		this.version_name = version_name;
	}

	/**
	 * Copies all six fields into a separate instance, so the converted model does not share this
	 * object.
	 */
	private VersionModel newModel()
	{
		VersionModel model = new VersionModel();
		model.setVersion_num(version_num);
		model.setVersion_name(version_name);
		model.setUpdate_time(update_time);
		model.setUpdate_content(update_content);
		model.setItunes_url(itunes_url);
		model.setIs_must_update(is_must_update);
		return model;
	}

	@Override
	public HHVersionImp convertToVersionModel()
	{
		return (HHVersionImp) newModel();
	}
}
