/*
 * Logs into a web dashboard with headless Chrome and saves element screenshots of an incident's
 * RCA graph and its anomalous metric chart. main runs captureImage with fixed values. captureImage
 * configures the browser, signs in, and waits for a dashboard URL. It then opens the incident's ML
 * dashboard page and saves the RCA surface to imgPath+incidentId+".jpg". Next it opens the
 * Anomalous Metric tab and saves the chart container to imgPath+incidentId+"LC.jpg". Failures are
 * printed rather than thrown, and the browser is quit once it has been started.
 */
package zalsaTor;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SeleniumCaptureImage {
	
	public static void main(String[] args) {
		
		        String machineIP = "https://203.0.113.24:7897";
		        String incidentId = "4183211714452960000";
				// An empty imgPath writes both images relative to the working directory.
				String imgPath="";

			
				SeleniumCaptureImage seleniumCaptureImage = new SeleniumCaptureImage();
				seleniumCaptureImage.captureImage(machineIP, incidentId, imgPath);
				
			}
	
	
	public void captureImage(String baseUrl, String incidentId, String imgPath)
	{
		String driverPath = "/home/appuser/work/DashMon/test/chrome/chromedriver";
		try {

			String loginPageURL = baseUrl + "/UnifiedDashboard/#/login";

			// This must be set before ChromeDriver is constructed, so the driver binary can be
			// found.
			System.setProperty("webdriver.chrome.driver", driverPath);
			ChromeOptions options = new ChromeOptions();
			options.addArguments("--headless");
			// In headless mode this size sets the viewport that element screenshots are cut from.
			options.addArguments("--window-size=1920,1080"); // Set the window size to capture full screen
			// This lets pages served with self-signed HTTPS certificates load.
			options.setAcceptInsecureCerts(true);
			options.addArguments("--start-maximized");
			// ChromeDriver starts the browser binary itself, past the flags of /etc/chromium.d, and
			// Chromium refuses to run as root inside its sandbox.
			if ("root".equals(System.getProperty("user.name")))
				options.addArguments("--no-sandbox");
			WebDriver driver = new ChromeDriver(options);
			// The inner try makes sure quit runs even when a wait times out or an element is
			// missing.
			try {
			// Each wait polls for up to 40 seconds and then throws TimeoutException, which ends
			// the run. While findElement finds nothing, WebDriverWait ignores NotFoundException
			// and tries again.
			long timeout = 40;
			WebDriverWait wait = new WebDriverWait(driver, Duration.ofSeconds(timeout));
			// Open Login Page
			driver.get(loginPageURL);

			// Enter Username
			WebElement ele = wait.until(
					drv -> {
						return drv.findElement(By.xpath("//input[@placeholder='Username']"));
					}
					);
			ele.sendKeys("guest");

			// Enter Password
			ele = wait.until(
					drv -> {
						return drv.findElement(By.xpath("//input[@placeholder='Password']"));
					}
					);
			ele.sendKeys("PASSWORD_PLACEHOLDER");

			// Click Sign in button
			ele = wait.until(
					drv -> {
						return drv.findElement(By.xpath("//button[@label=\"SIGN IN\"]"));
					}
					);
			ele.click();

			// Wait until the dashboard page is reached
			wait.until(
					drv -> {
						// Waiting on the URL means the incident page is opened only after sign-in
						// has left the login route.
						return drv.getCurrentUrl().contains("dashboard");
					}
					);

			String mlDashboardURL = baseUrl + "/UnifiedDashboard/#/ml-dashboard/dashboard?id=" + incidentId;
			driver.get(mlDashboardURL);

			WebDriverWait dashboardWait = new WebDriverWait(driver, Duration.ofSeconds(timeout));
			dashboardWait.until(
					drv -> {
						return drv.getCurrentUrl().contains("ml-dashboard");
					}
					);

			// The URL check does not show that the graph has drawn, so a fixed pause gives it time
			// to render before the capture.
			TimeUnit.SECONDS.sleep(10);
			WebElement RootCauseAnalysisGrp = wait.until(
					drv -> {
						// findElement returns the first surface whose class contains that name.
						return drv.findElement(By.xpath("(//jsplumb-surface[contains(@class,'jsPlumbRcaGraph_RCA')])"));
					}
					);

			String rcaGraphImgPath = imgPath + incidentId+".jpg";

			takeScreenshot(driver, RootCauseAnalysisGrp, rcaGraphImgPath);

			WebElement anomalousMetricTab = wait.until(
					drv -> {
						// Both the tab's id and its label text must match.
						return drv
								.findElement(By.xpath("//*[@id=\"ui-tabpanel-9-label\"]/span[contains(text(),'Anomalous Metric')]"));
					}
					);
			anomalousMetricTab.click();

			// The same pause lets the metric chart render after the tab switch.
			TimeUnit.SECONDS.sleep(10);
			WebElement anomalousMetricGrp = wait.until(
					drv -> {
						return drv.findElement(By.xpath("//*[@id=\"container\"]"));
					}	
					);

			String anomalousGraphImgPath = imgPath+incidentId+"LC.jpg";

			takeScreenshot(driver, anomalousMetricGrp, anomalousGraphImgPath);

			} finally {
				driver.quit();
			}
		} catch (Exception e) {
			// Any failure, including a timeout during sign-in, stops the remaining steps; an image
			// already saved stays on disk.
			e.printStackTrace();
		}
	}

	/**
	 * Failures are only printed, so captureImage goes on to its next step even if a save failed.
	 */
	public static void takeScreenshot(WebDriver driver, WebElement element, String fileName) {
		try {
			// Capture the element as a screenshot
			File screenshotFile = element.getScreenshotAs(OutputType.FILE);

			// Save the screenshot to the specified file path
			FileUtils.copyFile(screenshotFile, new File(fileName));

			System.out.println("Screenshot of the element saved successfully: " + fileName);
		} catch (Exception e) {
			System.err.println("Failed to save screenshot of the element: " + e.getMessage());
		}
	}
}
